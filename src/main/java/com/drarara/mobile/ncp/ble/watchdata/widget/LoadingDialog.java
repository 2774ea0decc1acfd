/*
 * Builds a centred, non-cancellable progress dialog in code: a white row with a spinner and
 * message text, and below it an optional close button. create() makes the dialog and stores it as
 * the static instance before building the content, because buildContentView reads that instance to
 * wire the close button. Callers then use setMessage and setClickListener, and the close button
 * runs the listener before dismissing. Drawables and the theme are looked up by resource name,
 * with platform defaults when a name is not found.
 */
package com.drarara.mobile.ncp.ble.watchdata.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drarara.nfc.ecard.fzinfolk.util.ResourceUtils;
import com.drarara.mobile.ncp.ble.watchdata.util.UiUtil;

/**
 * Dialog built entirely in code. The static instance points to the dialog from the latest
 * create(), and setMessage and setCloseVisible act on it rather than on this; the close button
 * acts on the dialog it was built for.
 */
public class LoadingDialog extends Dialog {

    /**
     * Replaced on every create(); buildContentView dereferences it, so it must already hold the
     * new dialog when content is built.
     */
    private static LoadingDialog instance;
    /**
     * Set by buildContentView on the instance being created; setCloseVisible reads it through the
     * static instance.
     */
    private ImageButton closeButton;
    View.OnClickListener clickListener;

    /**
     * Direct construction builds no content or close button; create() is what assembles the
     * dialog.
     */
    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    private static View buildContentView(Context context, boolean isClose) {
        LinearLayout layout;
        LinearLayout.LayoutParams params = null;
        LinearLayout.LayoutParams insideParams = null;

        // 10 dp converted to pixels, reused as padding for the row and the button and as the gap
        // before the message.
        int padding = UiUtil.dpToPx(context, 10f);

        layout = new LinearLayout(context);
        // Outer column holds the white row first and the close button underneath.
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout
                .LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams
                .WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout mainLayout = new LinearLayout(context);
        // This params object is used only for the row; the name is later bound to a fresh object
        // for the button, leaving the row's params unaffected.
        LinearLayout.LayoutParams margaiParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        mainLayout.setPadding(padding, padding, padding, padding);
        mainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout.addView(mainLayout, margaiParams);

        ProgressBar progress = new ProgressBar(context);
        // Fixed ids let the text view (0xCA) be found by setMessage after the dialog is built.
        progress.setId(0xC9);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // A result of 0 means the named drawable was not found, so the ProgressBar keeps its
        // default indeterminate drawable.
        int resDrawProgressBar = ResourceUtils.getResourceId(context, "drawable",
                "fzinfo_ble_woqi_drawable_progressdialog_default");
        if (resDrawProgressBar != 0) {
            Drawable drawable = context.getResources().getDrawable(resDrawProgressBar);
            progress.setIndeterminateDrawable(drawable);
        }
        mainLayout.addView(progress, params);

        TextView message = new TextView(context);
        message.setId(0xCA);
        insideParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        insideParams.leftMargin = padding;
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setTextColor(Color.parseColor("#666666"));
        mainLayout.addView(message, insideParams);

        ImageButton imageButton = new ImageButton(context);
        imageButton.setId(0xCB);
        margaiParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        margaiParams.gravity = Gravity.CENTER_HORIZONTAL;
        // A 40 dp gap separates the close button from the message row.
        margaiParams.topMargin = UiUtil.dpToPx(context, 40f);

        imageButton.setPadding(padding, padding, padding, padding);
        // Transparent background, so only the image shows.
        imageButton.setBackgroundColor(Color.parseColor("#00000000"));
        int imageId = ResourceUtils.getResourceId(context, "drawable", "fzinfo_ble_woqi_drawable_dialog_close");
        if (imageId != 0) {
            imageButton.setImageResource(imageId);
        }
        // GONE rather than INVISIBLE, so a hidden button takes no space below the row.
        if (!isClose) {
            imageButton.setVisibility(View.GONE);
        }
        layout.addView(imageButton, margaiParams);
        final LoadingDialog dialog = instance;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is captured at build time, so the click reaches the listener and
                // dismiss of the dialog that owns this button.
                if(dialog.clickListener != null) {
                    dialog.clickListener.onClick(view);
                }
                // Dismiss follows the listener, so the listener runs while the dialog is still
                // showing.
                dialog.dismiss();
            }
        });
        // Recorded on the dialog so setCloseVisible can toggle the button later.
        instance.closeButton = imageButton;
        return layout;
    }

    public static LoadingDialog create(Context context, boolean isClose) {
        // Falls back to the platform default dialog theme when the named style is missing (id 0).
        int resStyle = ResourceUtils.getResourceId(context, "style",
                "fzinfo_ble_woqi_style_customprogressdialog");
        if (resStyle != 0) {
            instance = new LoadingDialog(context, resStyle);
        } else {
            instance = new LoadingDialog(context);
        }
        // Content is built only after instance is assigned, which buildContentView depends on.
        instance.setContentView(buildContentView(context, isClose));
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Transparent window background, so only the white row and the button are drawn.
        instance.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                .parseColor("#00000000")));
        // Neither back nor an outside touch dismisses it; it closes through the close button or
        // dismiss().
        instance.setCanceledOnTouchOutside(false);
        instance.setCancelable(false);
        return instance;
    }

    public void setCloseVisible(boolean visible) {
        if (instance.closeButton != null) {
            instance.closeButton.setVisibility(visible == true ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Finds the text by the id 0xCA set in buildContentView and returns the static instance for
     * chaining; if findViewById returns null, the text is left unchanged.
     */
    public LoadingDialog setMessage(String message) {
        TextView textView = (TextView) instance.findViewById(0xCA);
        if (textView != null) {
            textView.setText(message);
        }
        return instance;
    }

    public void setClickListener(View.OnClickListener listener) {
        // Stored on this, and read by the close handler of this dialog.
        clickListener = listener;
    }

}
