/*
 * A loading dialog whose layout is built in code: a spinner and a text line, centred on a
 * transparent root. The constructor creates the dialog and its window settings once. show displays
 * whatever text is current. showWithMessage replaces the text first, and that text stays for later
 * calls to show.
 */
package net.drarara.pay.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.drarara.pay.utils.DensityUtil;

public class LoadingDialog {

    /**
     * One dialog is built per instance and reused by every show and dismiss.
     */
    private Dialog dialog;
    /**
     * Text view found after the layout is built, kept so showWithMessage can change the text
     * without another lookup.
     */
    private TextView messageView;

    public LoadingDialog(Activity activity) {
        dialog = new Dialog(activity);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // feature requests once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout layout = createLayout(activity.getApplicationContext());
        // Looks up the text view by the same id that createLayout gives it. If the two ids differ,
        // messageView is null and showWithMessage fails.
        messageView = (TextView) layout.findViewById(997002);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        // A plain white window background replaces the default dialog frame. The options-panel
        // alpha of 0 hides that panel's drawable.
        ColorDrawable drawable = new ColorDrawable();
        drawable.setColor(Color.WHITE);
        dialog.getWindow().setBackgroundDrawable(drawable);
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

        // A tap outside does not close the dialog, but the back key still cancels it because the
        // dialog is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
    }

    private RelativeLayout createLayout(Context context) {
    	// Margins and padding are given in dp and turned into pixels by DensityUtil, so they keep
    	// the same physical size on screens of different density.
    	int padding10 = DensityUtil.dpToPx(context, 10.0F);
    	int padding20 = DensityUtil.dpToPx(context, 20.0F);
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setId(997001);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);

        // The root is transparent, so only the white window background shows around the row.
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout rowLayout = new LinearLayout(context);
        // The row has 20 dp of padding on every side. Its spinner comes first and the text second,
        // in a horizontal LinearLayout.
        rowLayout.setPadding(padding20, padding20, padding20, padding20);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setId(997003);
        rowLayout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView loadingTextView =new TextView(context);
        loadingTextView.setId(997002);
        loadingTextView.setText("正在请求支付，请稍后...");
        loadingTextView.setTextColor(0xff3d3d3d);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The text sits 10 dp from the row's right edge and is centred vertically against the
        // spinner.
        textParams.rightMargin = padding10;
        textParams.gravity = Gravity.CENTER_VERTICAL;
        rowLayout.addView(loadingTextView, textParams);
        // The row fills the root's width and is centred both ways, with 10 dp margins on the left
        // and right.
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rowParams.leftMargin = padding10;
        rowParams.rightMargin = padding10;
        rootLayout.addView(rowLayout, rowParams);

        return rootLayout;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Sets the text before showing, so the new message is visible from the first frame.
     */
    public void showWithMessage(String message) {
        messageView.setText(message);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
