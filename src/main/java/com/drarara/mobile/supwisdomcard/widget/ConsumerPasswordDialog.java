/*
 * A six-digit password dialog: six single-box EditTexts are filled from a custom number keyboard.
 * The keyboard calls setEditTextValue on each key and removeEditTextValue on delete. Keys fill the
 * first empty box and deletes clear the last filled one, so the boxes behave like a stack. Filling
 * the sixth box joins all six texts and passes the result to OnInputCompleteListener. dismiss()
 * clears the boxes, and setErrorPrompt shows or hides an error line.
 */
package com.drarara.mobile.supwisdomcard.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.drarara.hce.R;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.widget.CustomNumberKeyboardView;

import java.util.Locale;

/**
 * @desc 消费密码输入窗口
 */
public class ConsumerPasswordDialog extends BaseDialog implements View.OnClickListener,
        CustomNumberKeyboardView.OnKeyboardClickListener
{
    /**
     * Receives the six box texts joined in order, e.g. "123456".
     */
    public interface OnInputCompleteListener
    {
        void inputComplete(final String inputValue);
    }

    /**
     * Most recently created instance.
     */
    private static ConsumerPasswordDialog customDialog;

    private EditText                      etPwd1;
    private EditText                      etPwd2;
    private EditText                      etPwd3;
    private EditText                      etPwd4;
    private EditText                      etPwd5;
    private EditText                      etPwd6;
    private TextView                      tvErrorPrompt;
    private CustomNumberKeyboardView      numberKeyboardView;
    private OnInputCompleteListener       onInputCompleteListener;

    public ConsumerPasswordDialog(final Context context)
        {
        super(context);
        }

    public ConsumerPasswordDialog(final Context context, final int theme)
        {
        super(context, theme);
        }

    /**
     * 清除输入框数值
     */
    private void clearEditTextValue()
        {
        etPwd1.setText("");
        etPwd2.setText("");
        etPwd3.setText("");
        etPwd4.setText("");
        etPwd5.setText("");
        etPwd6.setText("");
        }

    /**
     * The back key and outside touches are disabled, so only the close button or a caller's
     * dismiss() closes the dialog. Each call replaces customDialog with a new instance.
     */
    public static ConsumerPasswordDialog createDialog(final Context context)
        {
        final int themeResId = getThemeResId(context);

        if (themeResId != 0)
            {
            customDialog = new ConsumerPasswordDialog(context, themeResId);
            }
        else
            {
            customDialog = new ConsumerPasswordDialog(context);
            }

        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);

        return customDialog;
        }

    @Override
    protected View createCustomView(final Context context)
        {
        final View customView = LayoutInflater.from(context).inflate(R.layout.hce_layout_supwisdom_dialog_password_consumer, null);
        final ImageButton ibtnDialogClose = (ImageButton) customView.findViewById(R.id.ibtnDialogClose);
        ibtnDialogClose.setOnClickListener(this);

        tvErrorPrompt = (TextView) customView.findViewById(R.id.tvErrorPrompt);
        etPwd1 = (EditText) customView.findViewById(R.id.etPwd1);
        etPwd2 = (EditText) customView.findViewById(R.id.etPwd2);
        etPwd3 = (EditText) customView.findViewById(R.id.etPwd3);
        etPwd4 = (EditText) customView.findViewById(R.id.etPwd4);
        etPwd5 = (EditText) customView.findViewById(R.id.etPwd5);
        etPwd6 = (EditText) customView.findViewById(R.id.etPwd6);

        // This dialog is the keyboard's listener and receives setEditTextValue and
        // removeEditTextValue.
        numberKeyboardView = (CustomNumberKeyboardView) customView.findViewById(R.id.viewKeyboard);
        numberKeyboardView.setOnKeyboardClickListener(this);

        return customView;
        }

    @Override
    public void dismiss()
        {
        // The boxes are cleared after the window closes, so the same instance shows empty boxes
        // when it is shown again.
        super.dismiss();

        clearEditTextValue();
        }

    @Override
    public void onClick(final View v)
        {
        if (v.getId() == R.id.ibtnDialogClose)
            {
            dismiss();
            }
        }

    @Override
    public void removeEditTextValue()
        {
        // Scans from the sixth box back to the first and clears only the first one that
        // StringUtils.isNotBlank accepts. Example: with boxes 1 to 3 filled it clears box 3, and
        // with every box blank nothing happens. The error prompt is left as it is.
        if (StringUtils.isNotBlank(etPwd6.getText().toString()))
            {
            etPwd6.setText("");
            }
        else if (StringUtils.isNotBlank(etPwd5.getText().toString()))
            {
            etPwd5.setText("");
            }
        else if (StringUtils.isNotBlank(etPwd4.getText().toString()))
            {
            etPwd4.setText("");
            }
        else if (StringUtils.isNotBlank(etPwd3.getText().toString()))
            {
            etPwd3.setText("");
            }
        else if (StringUtils.isNotBlank(etPwd2.getText().toString()))
            {
            etPwd2.setText("");
            }
        else if (StringUtils.isNotBlank(etPwd1.getText().toString()))
            {
            etPwd1.setText("");
            }
        }

    @Override
    public void setEditTextValue(final CharSequence keyValue)
        {
        // Puts the key into the first box that StringUtils.isBlank accepts, scanning from box 1.
        // Once all six are filled, further keys are ignored, and the listener is not called again
        // until a box is cleared and refilled.
        if (StringUtils.isBlank(etPwd1.getText().toString()))
            {
            etPwd1.setText(keyValue);
            }
        else if (StringUtils.isBlank(etPwd2.getText().toString()))
            {
            etPwd2.setText(keyValue);
            }
        else if (StringUtils.isBlank(etPwd3.getText().toString()))
            {
            etPwd3.setText(keyValue);
            }
        else if (StringUtils.isBlank(etPwd4.getText().toString()))
            {
            etPwd4.setText(keyValue);
            }
        else if (StringUtils.isBlank(etPwd5.getText().toString()))
            {
            etPwd5.setText(keyValue);
            }
        else if (StringUtils.isBlank(etPwd6.getText().toString()))
            {
            etPwd6.setText(keyValue);

            if (onInputCompleteListener != null)
                {
                // The locale has no effect on %s with strings, and the six texts are joined
                // without separators, so keys 1 to 6 produce "123456". The listener fires while
                // the dialog is still showing with every box full.
                onInputCompleteListener.inputComplete(String.format(Locale.CHINA, "%1$s%2$s%3$s%4$s%5$s%6$s",
                        etPwd1.getText().toString(), etPwd2.getText().toString(), etPwd3.getText().toString(),
                        etPwd4.getText().toString(), etPwd5.getText().toString(), etPwd6.getText().toString()));
                }
            }
        }

    /**
     * 设置错误提示
     * 
     * @return 消费密码输入窗口
     */
    public ConsumerPasswordDialog setErrorPrompt(final String errorPrompt)
        {
        // INVISIBLE rather than GONE keeps the prompt's space in the layout, so the dialog keeps
        // the same size whether or not an error is shown.
        if (tvErrorPrompt != null)
            {
            if (StringUtils.isBlank(errorPrompt))
                {
                tvErrorPrompt.setText("");
                tvErrorPrompt.setVisibility(View.INVISIBLE);
                }
            else
                {
                tvErrorPrompt.setText(errorPrompt);
                tvErrorPrompt.setVisibility(View.VISIBLE);
                }
            }

        return this;
        }

    /**
     * The listener may be null, in which case filling the sixth box calls nothing.
     */
    public void setOnInputCompleteListener(final OnInputCompleteListener onInputCompleteListener)
        {
        this.onInputCompleteListener = onInputCompleteListener;
        }
}
