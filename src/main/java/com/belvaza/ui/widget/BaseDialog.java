/*
 * Base for dialogs in the updateDialog style: the constructor inflates the subclass's layout and
 * then calls initViews, and both hooks run before a subclass's own field initializers, so they
 * must not rely on subclass fields.
 */
package com.belvaza.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belvaza.enterprise.standard.R;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.updateDialog);
        setContentView(getLayoutId());
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
     * the result is assigned.
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
