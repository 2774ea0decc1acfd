/*
 * Wraps a PopupWindow that subclasses fill with a content view and then show themselves. The
 * constructor builds the window and a touch interceptor that closes it on outside touches.
 * setContentView or setContentLayoutRes must supply the view before showing. setupPopup, which a
 * subclass calls just before showing, then checks for a view, runs the onPrepare hook and applies
 * size, background and touch flags.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow2 {
    protected PopupWindow popupWindow;
    protected WindowManager windowManager;
    protected Drawable background = null;
    protected View contentView;
    protected Context context;


    public BasePopupWindow2(Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        // A touch outside the popup closes it and is consumed; every other touch returns false so
        // the popup's own views still receive it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });
        this.windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    protected void onDismiss() {
    }

    protected void onPrepare() {
    }

    /**
     * Throws IllegalStateException when no content view has been set. onPrepare runs before any
     * window setting, so a subclass can still change background or content there.
     */
    protected void setupPopup() {
        if (contentView == null) {
            throw new IllegalStateException(
                    "setContentView was not called with a view to display.");
        }
        onPrepare();
        // When no background was given, an empty BitmapDrawable takes its place, so the window
        // always has a non-null background drawable. On older platform versions PopupWindow reacts
        // to outside touches and the back key only when one is set.
        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public void setBackground(Drawable drawable) {
        this.background = drawable;
    }

    /**
     * Inflated with no parent, so the root's layout params from the XML are not applied; the
     * result replaces any earlier content view.
     */
    public void setContentLayoutRes(int layoutResID) {
        LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflator.inflate(layoutResID, null));
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        this.popupWindow.setContentView(contentView);
    }

    /**
     * PopupWindow keeps a single dismiss listener, so each call replaces the previous one.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.popupWindow.setOnDismissListener(listener);
    }
}
