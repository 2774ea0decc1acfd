package cn.drarara.nfc.ecard.fzinfolk.ble.widget.snackbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.DialogUtil;

/**
 * <pre>
 * Shows {@link Snack}-s (Snack-bars) at the bottom of an activity and
 * supports having a queue of {@link Snack}s being shown.
 * </pre>
 */
public class SnackBar {

    /**
     * Style for {@link SnackBar}.
     * <p/>
     * Defaults to {@link #DEFAULT}
     */
    public enum Style {
        DEFAULT, // Default white
        ALERT, // Error red
        CONFIRM, // Success green
        INFO, // Info yellow
    }

    /**
     * Callback for clicking the proceeding action-button.
     */
    public interface ActionListener {
        public void onAction(Parcelable data);
    }

    /**
     * Optional callback for showing/dismissing the {@link SnackBar}.
     */
    public interface LifecycleListener {
        public void onShow(int snacksInSequence);
        public void onDismiss(int snacksInSequence);
    }

    /**
     * Simple builder class to build and show a {@link Snack}.
     */
    public static class Builder {

        private Context context;
        private SnackBar snackBar;

        private String text;

        private int actionId = 0;

        private short duration = 3500;

        private String actionText;
        private Parcelable data;

        private ColorStateList colors;

        public Builder(Activity activity) {
            this.context = activity.getApplicationContext();
            // A new SnackBar is built per Builder, but it reuses any container already on the
            // activity, so every Builder on one activity feeds the same queue.
            snackBar = new SnackBar(activity);
        }

        /**
         * Set the text of the {@link SnackBar}.
         */
        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Set the length of time in milliseconds the {@link SnackBar} will remain visible.
         * If not provided, will default to 3500.
         */
        public Builder setDuration(Short duration) {
            // The boxed argument is unboxed into a short, so null throws NullPointerException and
            // durations top out at 32767 ms.
            this.duration = duration;
            return this;
        }

        /**
         * Shows the {@link SnackBar} with the settings provided to {@link Builder}.
         * The {@link SnackBar} is then returned in case further updates are necessary.
         */
        public SnackBar show() {
            // Action text is upper-cased when present; without explicit colors the DEFAULT palette
            // is used.
            Snack snack = new Snack(text,
                    actionText != null ? actionText.toUpperCase() : null,
                    actionId, data, duration,
                    colors != null ? colors : colorsFor(Style.DEFAULT));
            snackBar.show(snack);
            return snackBar;
        }

        private ColorStateList colorsFor(Style style) {
            switch (style) {
                case ALERT:
                    return DialogUtil.createColorStateList(Color.parseColor("#FB6541"), Color.parseColor("#EF3A0F"),
                            Color.parseColor("#EF3A0F"), Color.parseColor("#D9D9D9"));
                case CONFIRM:
                    return DialogUtil.createColorStateList(Color.parseColor("#99E53C"),
                            Color.parseColor("#7FDA0F"), Color.parseColor("#7FDA0F"),
                            Color.parseColor("#D9D9D9"));
                case INFO:
                    return DialogUtil.createColorStateList(Color.parseColor("#E2F640"),
                            Color.parseColor("#D3EA10"), Color.parseColor("#D3EA10"),
                            Color.parseColor("#D9D9D9"));
                // DEFAULT shares the default branch, so a style without its own case gets the
                // DEFAULT colours.
                case DEFAULT:
                default:
                    return DialogUtil.createColorStateList(Color.parseColor("#FFFFFF"),
                            Color.parseColor("#22000000"), Color.parseColor("#22000000"),
                            Color.parseColor("#D9D9D9"));
            }
        }
    }

    private SnackContainer container;
    private View snackView;
    private ActionListener actionListener;
    private LifecycleListener lifecycleListener;

    /**
     * Attaches a {@link SnackContainer} to the activity's content view unless one
     * is already there.
     */
    public SnackBar(Activity activity) {
        // The snack view is built per SnackBar and put into the container only when a snack is
        // displayed.
        attachTo((ViewGroup) activity.findViewById(android.R.id.content), createSnackView(activity));
    }

    private View createSnackView(Context context) {
        LinearLayout llRoot = new LinearLayout(context);
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLp.gravity = Gravity.BOTTOM;
        llRoot.setLayoutParams(rootLp);
        llRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
        llRoot.setOrientation(LinearLayout.HORIZONTAL);
        llRoot.setBackgroundColor(Color.parseColor("#494949"));
        int padding = DialogUtil.dpToPx(context, 15);
        llRoot.setPadding(padding, padding, padding, padding);

        // Entry finds this view by id 1003, so the two ids must stay in step.
        TextView tvMessage = new TextView(context);
        // message view id
        tvMessage.setId(1003);
        // Zero width with weight 1 makes the message take whatever width the action view leaves.
        LinearLayout.LayoutParams messageLp = new LinearLayout
                .LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvMessage.setTextColor(Color.parseColor("#FFFFFF"));
        tvMessage.setGravity(Gravity.CENTER);
        llRoot.addView(tvMessage, messageLp);

        // attachTo and Entry both look this view up by id 1002; changing the id leaves them with
        // null.
        TextView tvContent = new TextView(context);
        // action view id
        tvContent.setId(1002);
        LinearLayout.LayoutParams contentLp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        tvContent.setTextColor(Color.parseColor("#999999"));

        llRoot.addView(tvContent, contentLp);
        return llRoot;
    }

    private void attachTo(ViewGroup parent, View snackView) {
        // container view id
        this.container = (SnackContainer) parent.findViewById(1001);
        if (container == null)
            container = new SnackContainer(parent);

        this.snackView = snackView;
        TextView textView = (TextView) snackView.findViewById(1002);
        // Only the action text reacts to clicks; the rest of the snack view handles swipes.
        textView.setOnClickListener(clickListener);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The data comes from the head of the shared queue, which may be a snack shown by
            // another SnackBar. Checking hasQueued first avoids the NullPointerException
            // currentSnack throws on an empty queue.
            if (actionListener != null && container.hasQueued()) {
                actionListener.onAction(container.currentSnack().data);
            }

            // Runs even with no listener; dismissCurrent does nothing while the container is
            // hidden.
            container.dismissCurrent();
        }
    };

    private void show(Snack snack) {
        container.show(snack, snackView, lifecycleListener);
    }
}
