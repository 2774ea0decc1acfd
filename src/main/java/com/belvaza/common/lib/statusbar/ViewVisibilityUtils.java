/*
 * Tells whether at least a given percentage of a view's measured area is currently visible in its
 * window.
 */
package com.belvaza.common.lib.statusbar;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

/**
 * View控制工具类
 *
 */
public class ViewVisibilityUtils {


    public static String TAG = "ViewUtils";

    /**
     * 【作用】：判断view的在显示范围中占比是否超过percent
     */
    public static boolean isViewVisibleOverPercent(View view, int percent) {

        boolean result = false;

        Rect rect = new Rect();

        // 获取该View在窗口中的可视范围 —— 表示该View在窗口中的位置
        boolean isVisibleNow = view.getGlobalVisibleRect(rect);

        Log.i(TAG, "rect=" + rect.toShortString());

        // 如果该View在窗口中是可视的话
        if (isVisibleNow) {

            // 获取view的面积大小
            float viewArea = view.getMeasuredWidth() * view.getMeasuredHeight();

            // 显示区域的面积大小
            float showArea = rect.width() * rect.height();

            // 显示区域占控件面积的比例
            float precent = 100 * showArea / viewArea;

            Log.v(TAG, "曝光范围：ViewAre=" + viewArea + ", showAre="
                    + showArea + ", precent=" + precent);

            // The share is visible rect area over measured area, times 100. Example: a 200 by 100
            // view with a 200 by 50 visible rect gives 50, true for percent 50 and false for 60.
            result = precent >= percent;

        }

        // A view with no visible part in its window returns false.
        return result;

    }
}
