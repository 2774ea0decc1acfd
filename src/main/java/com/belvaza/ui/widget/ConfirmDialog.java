/*
 * Confirmation dialog whose title, message and two buttons are text views found in the layout from
 * getLayoutId; callers set their texts and click handlers through the setters.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belvaza.im.tencent.R;

public class ConfirmDialog extends BaseDialog {

    private TextView titleView;

    private TextView contentView;

    private TextView confirmButton;

    private TextView cancelButton;

    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Looks up the four text views. Each setter below dereferences one of them, so the setters
     * work only after this has run.
     */
    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title);
        contentView = (TextView) findView(com.belvaza.enterprise.standard.R.id.tv_content);
        confirmButton = (TextView) findView(com.belvaza.enterprise.standard.R.id.btn_ok);
        cancelButton = (TextView) findView(R.id.btn_cancel);
    }

    public void setCancelButton(String text, View.OnClickListener clickListener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(clickListener);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    /**
     * The listener is set directly on the button; nothing here dismisses the dialog after a click.
     */
    public void setConfirmButton(String text, View.OnClickListener clickListener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(clickListener);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return com.belvaza.enterprise.standard.R.layout.dialog_update;
    }
}
