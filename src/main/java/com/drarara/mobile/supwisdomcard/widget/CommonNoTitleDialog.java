/*
 * A centred confirm/cancel dialog with a tip text and no title. createDialog builds it with the
 * dialog style and stores it in a static field. The view setters fill it in and return this, so
 * calls can be chained. Clicks go through onClick: cancel dismisses, and confirm is handed to the
 * listener from setOnDialogConfirmClickListener. Confirm never dismisses the dialog by itself, so
 * that listener decides whether to close it.
 */
package com.drarara.mobile.supwisdomcard.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.drarara.hce.R;

import com.drarara.mobile.supwisdomcard.utils.ViewUtil;

/**
 * @desc 无标题对话框
 */
public class CommonNoTitleDialog extends BaseDialog implements View.OnClickListener
{
    /**
     * Holds the most recently created instance.
     */
    private static CommonNoTitleDialog customDialog;

    private TextView                   tvTip;
    private Button                     btnConfirm;
    private Button                     btnCancel;

    private View.OnClickListener       onDialogConfirmClickListener;

    public CommonNoTitleDialog(final Context context)
        {
        super(context);
        }

    public CommonNoTitleDialog(final Context context, final int theme)
        {
        super(context, theme);
        }

    /**
     * Without a cancel listener, neither the back key nor an outside touch can close the dialog.
     * With one, the default cancel behaviour stays and the listener runs on cancel. Each call
     * replaces customDialog with a new instance.
     */
    public static CommonNoTitleDialog createDialog(final Context context,
            final DialogInterface.OnCancelListener cancelListener)
        {
        // The no-theme constructor runs only if the style id is 0.
        final int themeResId = getThemeResId(context);

        if (themeResId != 0)
            {
            customDialog = new CommonNoTitleDialog(context, themeResId);
            }
        else
            {
            customDialog = new CommonNoTitleDialog(context);
            }

        if (cancelListener == null)
            {
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            }
        else
            {
            customDialog.setOnCancelListener(cancelListener);
            }

        return customDialog;
        }

    @Override
    @TargetApi(16)
    protected View createCustomView(final Context context)
        {
        final View customView = LayoutInflater.from(context).inflate(R.layout.hce_layout_supwisdom_dialog_common_notitle, null);

        tvTip = (TextView) customView.findViewById(R.id.tvTip);

        btnCancel = (Button) customView.findViewById(R.id.btnCancel);
        // The arguments are normal, pressed, focused and unable. The value 0 is the fully
        // transparent colour int, used here for focused and unable.
        btnCancel.setTextColor(ViewUtil.createColorStateList(
                ContextCompat.getColor(context, R.color.hce_color_supwisdom_content),
                ContextCompat.getColor(context, R.color.hce_color_supwisdom_title), 0, 0));
        btnCancel.setOnClickListener(this);

        btnConfirm = (Button) customView.findViewById(R.id.btnConfirm);
        // The two hex literals equal ViewUtil.COLOR_BUTTON_ENABLE and COLOR_BUTTON_DISABLE and
        // serve as the normal and unable colours. The pressed colour is the main background
        // colour.
        btnConfirm.setTextColor(ViewUtil.createColorStateList(Color.parseColor("#FFB830"),
                ContextCompat.getColor(context, R.color.hce_color_supwisdom_main_bg), 0, Color.parseColor("#DDDDDD")));
        btnConfirm.setOnClickListener(this);

        // View.setBackground exists from API 16, so older devices use setBackgroundDrawable with
        // the same selectors. Each selector has only normal and pressed drawables, because -1
        // leaves focused and unable null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
            btnCancel.setBackground(ViewUtil.newSelector(context,
                    R.drawable.hce_drawable_button_roundedcorners_lb_bg_white_top_right_line_normal,
                    R.drawable.hce_drawable_button_roundedcorners_lb_bg_white_top_right_line_pressed, -1, -1));
            btnConfirm.setBackground(ViewUtil.newSelector(context,
                    R.drawable.hce_drawable_button_roundedcorners_rb_bg_white_top_line_normal,
                    R.drawable.hce_drawable_button_roundedcorners_rb_bg_white_top_line_pressed, -1, -1));
            }
        else
            {
            btnCancel.setBackgroundDrawable(ViewUtil.newSelector(context,
                    R.drawable.hce_drawable_button_roundedcorners_lb_bg_white_top_right_line_normal,
                    R.drawable.hce_drawable_button_roundedcorners_lb_bg_white_top_right_line_pressed, -1, -1));
            btnConfirm.setBackgroundDrawable(ViewUtil.newSelector(context,
                    R.drawable.hce_drawable_button_roundedcorners_rb_bg_white_top_line_normal,
                    R.drawable.hce_drawable_button_roundedcorners_rb_bg_white_top_line_pressed, -1, -1));
            }

        return customView;
        }

    @Override
    protected int getGravity()
        {
        return Gravity.CENTER;
        }

    @Override
    public void onClick(final View v)
        {
        // Only the cancel button dismisses here. The confirm click is passed on with the button as
        // its view, or dropped when no listener is set.
        if (v.getId() == R.id.btnCancel)
            {
            dismiss();
            }
        else if (v.getId() == R.id.btnConfirm)
            {
            if (onDialogConfirmClickListener != null)
                {
                onDialogConfirmClickListener.onClick(v);
                }
            }
        }

    /**
     * Returns this dialog.
     */
    public CommonNoTitleDialog setCancelButtonText(final String text)
        {
        // The views are created in the base constructor, so these setters can be chained right
        // after createDialog and before show().
        if (btnCancel != null)
            {
            btnCancel.setText(text);
            }
        return this;
        }

    public CommonNoTitleDialog setConfirmButtonText(final String text)
        {
        if (btnConfirm != null)
            {
            btnConfirm.setText(text);
            }
        return this;
        }

    /**
     * Returns void, so this call ends a setter chain.
     */
    public void setOnDialogConfirmClickListener(final View.OnClickListener onDialogConfirmClickListener)
        {
        this.onDialogConfirmClickListener = onDialogConfirmClickListener;
        }

    public CommonNoTitleDialog setTip(final String tip)
        {
        if (tvTip != null)
            {
            tvTip.setText(tip);
            }
        return this;
        }
}
