/*
 * Holds one name/value row of a payment result, reporting its layout resource through
 * getLayoutResId; initView looks up the two text views that setName and setValue then write into.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.drarara.hce.R;

public class PaySuccessItemWidget extends AbsLinearLayout {
    private TextView tv_name;
    private TextView tv_value;


    public PaySuccessItemWidget(Context context) {
        super(context);
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.sdk_virtal_card_widget_pay_success_item;
    }
    @Override
    protected void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_value = (TextView) findViewById(R.id.tv_value);
    }
    /**
     * setName and setValue write straight into the fields that initView fills, so they only work
     * once initView has run.
     */
    public void setName(String name) {
        tv_name.setText(name);
    }
    public void setValue(String value) {
        tv_value.setText(value);
    }
    public PaySuccessItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
