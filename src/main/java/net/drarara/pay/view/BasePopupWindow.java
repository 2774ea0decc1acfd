/*
 * Base for popups shown below an anchor view. A subclass supplies the content view through
 * createContentView and must call initPopup before any other method runs. showAsDropDown and
 * dismiss skip the call while no popup exists, but setPopupWidth does not check.
 */
package net.drarara.pay.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 下拉框(PopupWindow)基础类
 */
public abstract class BasePopupWindow {

    protected PopupWindow popupWindow;

    /**
     * Called once from initPopup, so anything it reads must be set before initPopup runs.
     */
    protected abstract View createContentView();

    protected void initPopup() {
        // Both sizes start at WRAP_CONTENT, so the popup takes the size of its content until
        // setPopupWidth changes the width.
        this.popupWindow = new PopupWindow(createContentView(), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input, so the back key can close it.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        // A background drawable, together with outside-touchable, lets a tap outside the popup
        // close it.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Has no null check, so calling it before initPopup throws a NullPointerException.
     */
    public void setPopupWidth(int width) {
        this.popupWindow.setWidth(width);
    }

    public void showAsDropDown(View anchor) {
        if (this.popupWindow != null) {
            this.popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        // Dismissing only while shown makes repeated calls harmless.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }
}
