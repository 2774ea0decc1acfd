/*
 * Displays queued snack bars one at a time inside a full-size overlay added to the activity's
 * content view. enqueue appends to a FIFO queue and shows the entry at once only when it is the
 * sole one, and the head stays queued while shown. Showing slides and fades the container in and
 * posts hideRunnable after the snack's duration. Hiding by timer, by dismissCurrent or by a
 * downward drag plays the hide animation, whose end removes the view, drops the head and shows the
 * next entry or goes GONE. Callbacks receive the queue size at each show and dismiss.
 */
package com.drarara.mobile.ncp.ble.watchdata.widget.snackbar;

import android.content.Context;
import android.util.AttributeSet;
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

class SnackContainer extends FrameLayout {

    /**
     * The head is the snack on screen; it is removed when the hide animation ends, or with the
     * whole queue by a drag-dismiss or detach.
     */
    private Queue<QueuedSnack> queue = new LinkedList<>();
    /**
     * Shared by every entry, so showEntryOptions resets its duration each time.
     */
    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    /**
     * Updated on every touch event, including ACTION_DOWN, so each MOVE is measured from the
     * previous event.
     */
    private float lastTouchY;

    public SnackContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    /**
     * Hides only while visible, so a late or repeated call after the container went GONE does
     * nothing.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if(getVisibility() == View.VISIBLE) {
                startAnimation(hideAnimation);
            }
        }
    };

    private void notifyShown(QueuedSnack queued) {
        if(queued.callback != null) {
            // The size includes the snack being shown, e.g. 2 when one more waits behind it.
            queued.callback.onShown(queue.size());
        }
    }

    private void notifyDismissed(QueuedSnack queued) {
        if(queued.callback != null) {
            queued.callback.onDismissed(queue.size());
        }
    }

    private void initAnimations() {
        // false lets each child keep its own interpolator; offsets relative to self use the
        // container's full height, so it slides up from one full height below.
        showAnimation = new AnimationSet(false);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        showAnimation.addAnimation(translateAnimation);
        showAnimation.addAnimation(alphaAnimation);

        hideAnimation = new AnimationSet(false);
        translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f
        );
        alphaAnimation = new AlphaAnimation(1.0f, 0f);
        hideAnimation.addAnimation(translateAnimation);
        hideAnimation.addAnimation(alphaAnimation);

        // The show duration is set at each display; the hide duration is set once here at 300 ms.
        hideAnimation.setDuration(300);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of any hide the old view is dropped first, so the next entry's view
                // becomes the only child.
                removeAllViews();
                if (!queue.isEmpty()) {
                    // poll runs before the callback reads the size, so two queued entries give
                    // onDismissed(1); after a drag has cleared the queue this is skipped.
                    notifyDismissed(queue.poll());
                }
                if (!isQueueEmpty()) {
                    showEntry(queue.peek());
                } else {
                    setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    public boolean isQueueEmpty() {
        return queue.isEmpty();
    }

    /**
     * Cancels the scheduled timer hide and hides now.
     */
    public void dismissCurrent() {
        removeCallbacks(hideRunnable);
        hideRunnable.run();
    }

    public void enqueue(Snack snack, View snackView, SnackBar.Callback callback) {
        enqueueInstant(snack, snackView, callback, false);
    }

    public void enqueueInstant(Snack snack, View snackView, SnackBar.Callback callback, boolean instant) {
        // A view can have only one parent; addView would throw IllegalStateException if the view
        // were still attached elsewhere.
        if(snackView.getParent() != null && snackView.getParent() != this) {
            ((ViewGroup) snackView.getParent()).removeView(snackView);
        }
        QueuedSnack queuedSnack = new QueuedSnack(snack, snackView, callback);
        queue.offer(queuedSnack);
        // A size of 1 means nothing was showing; later entries wait for the hide animation's end
        // to show them.
        if(queue.size() == 1) {
            showEntryOptions(queuedSnack, instant);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        showAnimation.cancel();
        hideAnimation.cancel();
        removeCallbacks(hideRunnable);
        // Drops all pending entries so nothing is shown after detach.
        queue.clear();
    }

    public Snack getCurrentSnack() {
        // Throws NullPointerException on an empty queue, so callers check hasSnacks first.
        return queue.peek().snack;
    }

    public boolean hasSnacks() {
        return !queue.isEmpty();
    }

    private void showEntry(final QueuedSnack queuedSnack) {
        showEntryOptions(queuedSnack, false);
    }

    private void showEntryOptions(final QueuedSnack queuedSnack, boolean instant) {
        setVisibility(View.VISIBLE);
        notifyShown(queuedSnack);
        addView(queuedSnack.view);

        queuedSnack.messageView.setText(queuedSnack.snack.message);
        if(queuedSnack.snack.actionMessage != null) {
            queuedSnack.actionView.setVisibility(View.VISIBLE);
            queuedSnack.actionView.setText(queuedSnack.snack.actionMessage);
            queuedSnack.actionView.setCompoundDrawablesWithIntrinsicBounds(queuedSnack.snack.actionIcon, 0, 0, 0);
        } else {
            queuedSnack.actionView.setVisibility(View.GONE);
        }
        queuedSnack.actionView.setTextColor(queuedSnack.snack.textColor);

        if(instant) {
            // instant skips the slide-in by using a zero duration.
            showAnimation.setDuration(0L);
        } else {
            showAnimation.setDuration(300L);
        }
        startAnimation(showAnimation);

        short duration = queuedSnack.snack.duration;
        // A zero or negative duration posts no hide, so the snack stays until dismissed or dragged
        // away.
        if(duration > 0) {
            postDelayed(hideRunnable, duration);
        }

        queuedSnack.view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getY();
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    int[] locationY = new int[2];
                    queuedSnack.view.getLocationInWindow(locationY);
                    // Only downward movement drags, amplified four times: a 5 px finger move
                    // shifts the view 20 px.
                    if(y > lastTouchY) {
                        float move = (y - lastTouchY) * 4f;
                        queuedSnack.view.offsetTopAndBottom(Math.round(move));
                        int screenHeight = getResources().getDisplayMetrics().heightPixels;
                        // Distance from the view's top, read before this move's offset, to 100 px
                        // above the screen bottom; a 1920 px screen with the top at 1830 gives -10
                        // and dismisses.
                        int Y = screenHeight - locationY[1] - 100;
                        // Checking the head stops an old view, or a repeated MOVE after the queue
                        // is cleared, from dismissing again.
                        if (Y <= 0 && queue.peek() == queuedSnack) {
                            removeCallbacks(hideRunnable);
                            notifyDismissed(queuedSnack);
                            startAnimation(hideAnimation);
                            if (!queue.isEmpty()) {
                                // Clearing drops the waiting snacks, so the hide animation's end
                                // finds an empty queue and sets GONE without a second onDismissed.
                                queue.clear();
                            }
                        }
                    }
                }
                lastTouchY = y;
                return true;
            }
        });
    }

    /**
     * Used by SnackBar: adds itself at full size, starts GONE and takes id 1001 so later SnackBars
     * find it.
     */
    SnackContainer(ViewGroup parent) {
        super(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        parent.addView(this, layoutParams);
        setVisibility(View.GONE);
        setId(1001);
        initAnimations();
    }

    private static class QueuedSnack {
        final View view;
        final Snack snack;
        final TextView actionView;
        final TextView messageView;
        final SnackBar.Callback callback;

        private QueuedSnack(Snack snack, View view, SnackBar.Callback callback) {
            this.view = view;
            // Finds the views by the ids that SnackBar.createLayout gives them.
            this.actionView = (TextView)view.findViewById(1002);
            this.messageView = (TextView)view.findViewById(1003);
            this.snack = snack;
            this.callback = callback;
        }
    }
}
