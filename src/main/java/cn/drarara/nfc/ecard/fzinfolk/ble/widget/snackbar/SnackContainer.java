/*
 * Queues snack views and shows them one at a time inside a full-size frame laid over the parent,
 * sliding each one in from the bottom and back out. show adds an Entry to the queue, and display
 * runs only when that entry is the only one. display attaches the view, fills in its text, starts
 * the enter animation and posts hideRunnable for the snack's duration. When the exit animation
 * ends, the head entry is polled and reported as dismissed, and the next head is displayed; if
 * nothing is left, the container goes GONE. Dragging the snack view downwards dismisses it and
 * discards every snack still waiting.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.widget.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Displays multiple {@link Snack}s in a line (first in is first out) animating
 * in from the bottom, and out to the bottom. When there are no more Snacks
 * to show, this hides itself.
 */
class SnackContainer extends FrameLayout {

    /**
     * Shared by every entry and built by initAnimations, which both constructors call.
     */
    private AnimationSet enterAnimation;
    private AnimationSet exitAnimation;

    /**
     * First in, first out. The head is the entry currently displayed; later entries wait until the
     * exit animation ends.
     */
    private Queue<Entry> queue = new LinkedList<Entry>();
    /**
     * Y of the previous touch event, used to measure downward drag between move events. It is
     * shared across entries.
     */
    private float lastTouchY;

    public SnackContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    private void initAnimations() {
        enterAnimation = new AnimationSet(false);

        // Starts one full view height below the resting place (1.0 RELATIVE_TO_SELF) and moves up
        // to it, fading in as it goes. The duration is set on each display.
        TranslateAnimation translateIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);

        enterAnimation.addAnimation(translateIn);
        enterAnimation.addAnimation(alphaIn);

        exitAnimation = new AnimationSet(false);

        // Mirror of the enter set: it slides down by the view's own height and fades out over a
        // fixed 300 ms.
        TranslateAnimation translateOut = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.0f);

        exitAnimation.addAnimation(translateOut);
        exitAnimation.addAnimation(alphaOut);
        exitAnimation.setDuration(300);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the finished view before the next one is added, so the container holds
                // one snack view at a time.
                removeAllViews();

                // A swipe dismissal has already cleared the queue and notified the listener, so
                // this check keeps that entry from being reported twice. The listener gets the
                // size after the poll, e.g. with two queued it receives onDismiss(1).
                if (!queue.isEmpty()) {
                    notifyDismissed(queue.poll());
                }

                if (!isQueueEmpty()) {
                    showNext(queue.peek());
                } else {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    /**
     * Runs when the snack's duration has elapsed, or directly from dismissCurrent. The visibility
     * check skips the exit animation when the container is already hidden.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() == View.VISIBLE) {
                startAnimation(exitAnimation);
            }
        }
    };

    /**
     * Removes the pending timed hide first, so it cannot start the exit animation a second time
     * after this immediate run.
     */
    public void dismissCurrent() {
        removeCallbacks(hideRunnable);
        hideRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animations and the pending hide so their callbacks don't act on a detached
        // view. Clearing the queue drops waiting entries without calling onDismiss.
        enterAnimation.cancel();
        exitAnimation.cancel();
        removeCallbacks(hideRunnable);
        queue.clear();
    }

    /**
     * Requires a non-empty queue; otherwise peek returns null and reading .snack throws
     * NullPointerException. SnackBar calls hasQueued before this.
     */
    public Snack currentSnack() {
        return queue.peek().snack;
    }

    public boolean hasQueued() {
        return !queue.isEmpty();
    }

    /**
     * The count includes the entry being shown, e.g. onShow(1) when nothing else is waiting.
     */
    private void notifyShown(Entry entry) {
        if (entry.listener != null) {
            entry.listener.onShow(queue.size());
        }
    }

    public boolean isQueueEmpty() {
        return queue.isEmpty();
    }

    private void notifyDismissed(Entry entry) {
        if (entry.listener != null) {
            entry.listener.onDismiss(queue.size());
        }
    }

    public void show(Snack snack, View view, SnackBar.LifecycleListener listener) {
        show(snack, view, listener, false);
    }

    /**
     * SnackBar uses this constructor when no view with id 1001 exists under the content view.
     * Setting that id lets later SnackBar instances find and reuse this container, so they share
     * one queue. The container stays GONE until the first display.
     */
    SnackContainer(ViewGroup parent) {
        super(parent.getContext());
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(View.GONE);
        // container view id, looked up by SnackBar
        setId(1001);
        initAnimations();
    }

    /**
     * Shows a view containing a {@link Snack}. If a {@link Snack} is already being shown,
     * this does <b>not</b> show it right away but instead enqueues
     * another {@link Snack} to be shown once the current Snack is finished.
     */
    public void show(Snack snack, View view,
                     SnackBar.LifecycleListener listener, boolean immediate) {
        // addView rejects a child that already has a parent, so the view is first removed from any
        // other parent.
        if (view.getParent() != null && view.getParent() != this) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        Entry entry = new Entry(snack, view, listener);
        // Only the first entry is displayed at once; the immediate flag has an effect only then,
        // and later entries are shown by the exit listener.
        queue.offer(entry);
        if (queue.size() == 1) {
            display(entry, immediate);
        }
    }

    private void showNext(Entry entry) {
        display(entry, false);
    }

    private void display(final Entry entry, boolean immediate) {
        setVisibility(View.VISIBLE);

        notifyShown(entry);

        addView(entry.view);

        // Entry finds these views by ids 1003 and 1002, which SnackBar's createSnackView assigns
        // to the message and action TextViews.
        entry.messageView.setText(entry.snack.text);
        if (entry.snack.actionText != null) {
            entry.subtitleView.setVisibility(View.VISIBLE);
            entry.subtitleView.setText(entry.snack.actionText);
            // actionIcon is drawn to the left of the text; 0 means no drawable.
            entry.subtitleView.setCompoundDrawablesWithIntrinsicBounds(entry.snack.actionIcon, 0, 0, 0);
        } else {
            entry.subtitleView.setVisibility(View.GONE);
        }
        entry.subtitleView.setTextColor(entry.snack.actionTextColors);

        // A zero duration makes the enter animation jump straight to its end state.
        if (immediate) {
            enterAnimation.setDuration(0);
        } else {
            enterAnimation.setDuration(300);
        }

        startAnimation(enterAnimation);

        // A duration of zero or less keeps the snack up until dismissCurrent or a swipe.
        if (entry.snack.duration > 0) {
            postDelayed(hideRunnable, entry.snack.duration);
        }
        // A new listener is set on each display, and it captures this entry for the checks below.
        entry.view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                float y = event.getY();
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    int[] location = new int[2];
                    entry.view.getLocationInWindow(location);
                    // Only downward movement counts, multiplied by 4: a 10 px drag moves the view
                    // 40 px.
                    if (y>lastTouchY) {
                        float i = y - lastTouchY;
                        entry.view.offsetTopAndBottom(Math.round(i * 4.0f));
                        int alphaboundheight = 100;
                        DisplayMetrics dm = getResources().getDisplayMetrics();

                        // Dismisses once the view's top in the window comes within 100 px of the
                        // screen height. The queue.peek() == entry check stops a second trigger
                        // after the queue has been cleared.
                        int height = dm.heightPixels - location[1] - alphaboundheight;
                        if(height<=0 && queue.peek() == entry) {
                            removeCallbacks(hideRunnable);
                            notifyDismissed(entry);
                            startAnimation(exitAnimation);
                            // With the queue emptied, the exit listener polls nothing and hides
                            // the container instead of showing waiting snacks.
                            if (!queue.isEmpty()) {
                                queue.clear();
                            }
                        }
                    }
                }
                // Updated on every event, including touch-down, so the first move is measured from
                // the touch-down point. Returning true consumes all touches on the view.
                lastTouchY = y;
                return true;
            }
        });

    }

    /**
     * Holds a snack with its view, the two TextViews looked up once by id, and the listener that
     * receives its show and dismiss calls.
     */
    private static class Entry {

        final View view;
        final Snack snack;
        final TextView messageView;
        final TextView subtitleView;
        final SnackBar.LifecycleListener listener;

        private Entry(Snack snack, View view, SnackBar.LifecycleListener listener) {
            this.view = view;
            this.subtitleView = (TextView) view.findViewById(1002);
            this.messageView = (TextView) view.findViewById(1003);
            this.snack = snack;
            this.listener = listener;
        }

    }
}
