/*
 * Base for dropdown popups: a subclass supplies the content view and calls initPopup to wrap it in
 * a focusable, outside-touchable PopupWindow sized to its content, which is then shown below an
 * anchor view.
 */
package com.belvaza.ui.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    protected PopupWindow popupWindow;

    protected abstract View createContentView();

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Must run before setPopupHeight or setPopupWidth, which use popupWindow without a null check;
     * showAsDropDown and dismiss do nothing until then.
     */
    protected void initPopup() {
        popupWindow = new PopupWindow(createContentView(),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setPopupHeight(int h) {
        popupWindow.setHeight(h);
    }

    public void setPopupWidth(int w) {
        popupWindow.setWidth(w);
    }

    public void showAsDropDown(View relative) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(relative);
        }
    }
}
