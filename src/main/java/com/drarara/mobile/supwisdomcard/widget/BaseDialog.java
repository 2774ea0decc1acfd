/*
 * A base dialog that builds its content in the constructor. It drops the title bar, installs the
 * view from the subclass's createCustomView, and applies getGravity and a transparent window
 * background. On every show() it stretches the window to full screen with the alpha from getAlpha.
 * Subclasses change the content and position by overriding these hooks.
 */
package com.drarara.mobile.supwisdomcard.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.drarara.hce.R;

/**
 * @desc Dialog基础类
 */
public abstract class BaseDialog extends Dialog
{

    public BaseDialog(final Context context)
        {
        super(context);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // createCustomView runs during this super constructor, before subclass field initializers.
        // A subclass field given an initializer would therefore overwrite whatever
        // createCustomView assigned to it.
        setContentView(createCustomView(context));

        final Window window = getWindow();
        window.getAttributes().gravity = getGravity();
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }

    public BaseDialog(final Context context, final int theme)
        {
        super(context, theme);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(createCustomView(context));

        final Window window = getWindow();
        window.getAttributes().gravity = getGravity();
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }

    protected abstract View createCustomView(Context context);

    /**
     * 背景透明度[0.0,1.0]
     * 
     * @return alpha
     */
    protected float getAlpha()
        {
        return 1.0f;
        }

    /**
     * 放置位置
     * 
     * @return gravity
     */
    protected int getGravity()
        {
        return Gravity.BOTTOM;
        }

    /**
     * Ignores the context and returns the same style id on every call.
     */
    protected static int getThemeResId(final Context context)
        {
        return R.style.hce_style_supwisdom_dialog;
        }

    /**
     * 收起键盘
     */
    protected void hideSoftInput(final View v)
        {
        if (v != null)
            {
            final InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

    @Override
    public void show()
        {
        super.show();

        // The layout params are rewritten after super.show(), so each show resets width and height
        // to match parent and sets lp.alpha, the opacity of the whole window, to getAlpha().
        // Clearing the decor view's padding lets the content reach the window edges.
        final Window dialogWindow = getWindow();

        if (dialogWindow != null)
            {
            final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.alpha = getAlpha();// alpha
            dialogWindow.setAttributes(lp);

            final View view = dialogWindow.getDecorView();
            view.setPadding(0, 0, 0, 0);
            }
        }
}
