/*
 * Shows short messages in a dark bar at the bottom of an activity. Each SnackBar builds its own
 * bar view with a message and an action text. It then finds the activity's shared SnackContainer
 * by id 1001 in the content view, or creates one there. Builder.show packs the text, action, icon,
 * payload, duration and colours into a Snack and hands it, with the bar view, to the container,
 * which queues it behind any snack already showing. Clicking the action text reports the current
 * snack's token to the listener and dismisses it.
 */
package com.drarara.mobile.ncp.ble.watchdata.widget.snackbar;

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

import com.drarara.mobile.ncp.ble.watchdata.util.UiUtil;

public class SnackBar {

    public enum Style {
        DEFAULT, ALERT, CONFIRM, INFO
    }

    private View snackView;
    private SnackContainer container;
    private ActionListener actionListener;
    private Callback callback;

    public interface ActionListener {
        void onActionClick(Parcelable token);
    }

    public interface Callback {
        void onShown(int stackSize);
        void onDismissed(int stackSize);
    }

    /**
     * android.R.id.content is the activity's content frame; the bar view is built before attach so
     * its click listener can be wired there.
     */
    public SnackBar(Activity activity) {
        ViewGroup vr = (ViewGroup) activity.findViewById(android.R.id.content);
        View view = createLayout(activity);
        attach(vr, view);
    }

    /**
     * Reads the container's head snack, which may not be the one built with this bar; hasSnacks
     * guards getCurrentSnack, which fails on an empty queue.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(actionListener != null && container.hasSnacks()) {
                actionListener.onActionClick(container.getCurrentSnack().token);
            }
            // Dismissal happens whether or not a listener is set.
            container.dismissCurrent();
        }
    };

    private View createLayout(Context context) {
        LinearLayout layout;
        TextView message;
        TextView button;
        LinearLayout.LayoutParams linearParams;
        layout = new LinearLayout(context);

        // Full width, own height and gravity BOTTOM inside the container's FrameLayout, so the bar
        // sits on the bottom edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.gravity = Gravity.BOTTOM;
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.parseColor("#494949"));

        int padding = UiUtil.dpToPx(context, 15f);
        layout.setPadding(padding, padding, padding, padding);

        message = new TextView(context);
        // Ids 1003 and 1002 are how QueuedSnack finds the message and action views again.
        message.setId(1003);
        // Width 0 with weight 1 lets the message take all the space the action text leaves.
        linearParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1
        );

        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setTextColor(Color.parseColor("#FFFFFF"));
        message.setGravity(Gravity.CENTER);
        layout.addView(message, linearParams);

        button = new TextView(context);
        button.setId(1002);
        linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setTextColor(Color.parseColor("#999999"));
        layout.addView(button, linearParams);
        return layout;
    }

    private void display(Snack snack) {
        container.enqueue(snack, snackView, callback);
    }

    private void attach(ViewGroup vr, View view) {
        // Reusing a container found by id 1001 makes all bars in one activity share one queue, so
        // their snacks show one after another.
        container = (SnackContainer) vr.findViewById(1001);
        if(container == null) {
            container = new SnackContainer(vr);
        }
        snackView = view;
        TextView actionName = (TextView) view.findViewById(1002);
        // Only the action text is clickable; drags on the rest of the bar go to the container's
        // swipe handling.
        actionName.setOnClickListener(clickListener);
    }

    public static class Builder {

        private SnackBar host;
        private String text;
        private String actionText;
        private int iconRes = 0;
        private ColorStateList styleColors;
        /**
         * Milliseconds; as a short it is capped at 32767, and the container schedules no automatic
         * hide for 0 or less.
         */
        private short durationMs = 3500;
        private Parcelable payload;
        private Context appContext;

        public Builder(Activity activity) {
            appContext = activity.getApplicationContext();
            // Every Builder makes a new SnackBar with a fresh bar view, so each shown snack has
            // its own view.
            host = new SnackBar(activity);
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Unboxes the Short, so passing null throws NullPointerException.
         */
        public Builder setDuration(Short ms) {
            this.durationMs = ms;
            return this;
        }

        public SnackBar show() {
            // A null actionText stays null, which makes the container hide the action view;
            // otherwise it is upper-cased with the default locale.
            Snack snack = new Snack(
                        text,
                        (actionText != null ? actionText.toUpperCase() : null),
                        iconRes,
                        payload,
                        durationMs,
                        (styleColors == null) ?
                                colorsForStyle(Style.DEFAULT) : styleColors);
            // The snack appears at once only if the container's queue was empty.
            host.display(snack);
            return host;
        }

        /**
         * Each style feeds four colours to UiUtil.createColorStateList, and the result becomes the
         * action text colour; show uses DEFAULT when styleColors is null.
         */
        private ColorStateList colorsForStyle(Style style) {
            switch (style) {
                case INFO:
                    return UiUtil.createColorStateList(
                            Color.parseColor("#E2F640"), Color.parseColor("#D3EA10"),
                            Color.parseColor("#D3EA10"), Color.parseColor("#D9D9D9")
                    );
                case ALERT:
                    return UiUtil.createColorStateList(
                            Color.parseColor("#FB6541"), Color.parseColor("#EF3A0F"),
                            Color.parseColor("#EF3A0F"), Color.parseColor("#D9D9D9")
                    );
                case CONFIRM:
                    return UiUtil.createColorStateList(
                            Color.parseColor("#99E53C"), Color.parseColor("#7FDA0F"),
                            Color.parseColor("#7FDA0F"), Color.parseColor("#D9D9D9")
                    );
                case DEFAULT:
                default:
                    return UiUtil.createColorStateList(
                            Color.parseColor("#FFFFFF"), Color.parseColor("#22000000"),
                            Color.parseColor("#22000000"), Color.parseColor("#D9D9D9")
                    );
            }
        }
    }
}
