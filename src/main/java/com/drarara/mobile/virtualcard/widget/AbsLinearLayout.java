/*
 * Base class for LinearLayout widgets whose content comes from a layout resource. Each constructor
 * inflates getLayoutResId() straight into this view and then calls initView(), so subclasses look
 * up their child views there. Only the attribute constructor then calls initAttributeSet(), after
 * the views already exist.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.drarara.hce.util.ToastUtil;

public abstract class AbsLinearLayout extends LinearLayout {
    public AbsLinearLayout(Context context) {
        super(context);
        init();
    }

    public AbsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttributeSet(attrs);
    }

    protected abstract int getLayoutResId();

    protected void initAttributeSet(AttributeSet attrs) {

    }

    protected abstract void initView();

    /**
     * Runs inside the base constructor, before a subclass's field initializers, so a subclass
     * field set in initView() must not have an initializer or it would be reset afterwards.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
        initView();
    }

    protected <T extends View> T getViewById(int id) {
        return findViewById(id);
    }

    protected void showToast(String msg){
        ToastUtil.showTipMessage(getContext(),msg);
    }



}
