/*
 * Shows text in a custom toast layout through one static Toast shared by all calls. Each call
 * inflates a fresh layout, sets the text, and installs the layout as the view with full-width
 * gravity and short duration before showing. A new message therefore replaces the one held by the
 * shared toast.
 */
package com.belvaza.common.lib.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaza.common.lib.R;

public class ToastHelper extends Toast {

    private static Toast toast;

    public ToastHelper(Context context) {
        super(context);
    }

    /**
     * 显示一个Toast提示信息
     * 
     * @param context 上下文
     * @param strRid 要显示在Toast上的本地化字符串的ResourceID
     */
    public static void showResource(Context context, int strRid) {
        // The resource id is resolved to text with the given context before display.
        showText(context, context.getString(strRid));
    }

    /**
     * 显示一个Toast提示信息
     * 
     * @param context 上下文
     * @param content 要显示在Toast上的字符串
     */
    public static void showText(Context context, String content) {
        LinearLayout toastRoot = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.widget_default_toast, null);

        TextView tvContent = (TextView) toastRoot.findViewById(R.id.tv_toast_msg);
        if (toast == null) {
            // The Toast is built with the first context passed in and is kept for every later
            // call.
            toast = new Toast(context);
            tvContent.setText(content);
            toast.setView(toastRoot);
            toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(LENGTH_SHORT);
        } else {
            tvContent.setText(content);
            toast.setView(toastRoot);
            toast.setGravity(Gravity.FILL_HORIZONTAL, 0, 0);
            toast.setDuration(LENGTH_SHORT);
        }
        toast.show();
    }

}
