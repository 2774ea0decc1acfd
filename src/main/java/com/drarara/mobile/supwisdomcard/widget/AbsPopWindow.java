/*
 * A base for popups: a subclass supplies the content view, and init() wraps it in a wrap-content
 * PopupWindow that takes focus and closes on an outside touch. show() drops the popup below an
 * anchor view. setHeight and setWidth need init() to have run, while show() and dismiss() do
 * nothing until it has.
 */
package com.drarara.mobile.supwisdomcard.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 抽象的PopWindow
 * 
 */
public abstract class AbsPopWindow
{
    protected PopupWindow mPopupWindow;

    public void dismiss()
        {
        if (mPopupWindow != null && mPopupWindow.isShowing())
            {
            mPopupWindow.dismiss();
            }
        }

    protected abstract View getContentView();

    protected void init()
        {
        mPopupWindow = new PopupWindow(getContentView(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 这样做，可以按下BACK键，关闭popupwindow
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

    public void setHeight(final int height)
        {
        mPopupWindow.setHeight(height);
        }

    public void setWidth(final int width)
        {
        mPopupWindow.setWidth(width);
        }

    public void show(final View anchorView)
        {
        if (mPopupWindow != null)
            mPopupWindow.showAsDropDown(anchorView);
        }

}
