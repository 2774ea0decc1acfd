/*
 * Static helpers used across the app for unit conversion, reflective field reads, integer parsing
 * with a fallback, list search and joining, ListView child lookup, date text, click debouncing,
 * pressed-state color drawables, network checks, screen metrics, handling of "null" strings, HTML
 * link rebuilding and opening URLs. Most methods are independent and keep no state. The exception
 * is isFastClick, which shares the static lastClickTime among all callers in the process.
 */
package com.belvaza.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.ObjectUtils;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

public class MiscUtils {

    /**
     * Adding 0.5 before truncating to int rounds to the nearest pixel. Example: density 1.5 and
     * 3dp gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    public static int dipToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * getField finds only public fields, inherited ones included. A missing field, a non-Integer
     * value, a null value or a null obj all end in a caught exception and a return of 0.
     */
    public static int getIdValue(Object obj) {
        Field field = null;
        try {
            field = obj.getClass().getField("id");
            return (Integer) field.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Null and empty strings return 0 without an exception. Input that is not a number, such as
     * "12a", is caught and also gives 0, so 0 cannot be told apart from a real "0".
     */
    public static int parseIntSafe(String numberString) {
        try {
            if (numberString != null && numberString.length() != 0) {
                return Integer.parseInt(numberString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the first index whose element ObjectUtils.isEqual matches, or -1 for a null list or
     * no match.
     */
    public static int indexOfItem(List<?> list, Object item) {
        if (list == null)
            return -1;
        for (int i = 0; i < list.size(); i++) {
            if (ObjectUtils.isEqual(list.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获得某个position 再listview中对应的view对象
     *
     * @param position
     * @param lv
     * @return
     */
    public static View getChildAtPosition(int position, ListView lv) {
        // The header count is subtracted so that position is counted in data items, excluding
        // headers. Example: first visible 5 with one header gives 4; position 6 then maps to child
        // 2.
        final int firstPosition = lv.getFirstVisiblePosition()
                - lv.getHeaderViewsCount();
        final int wantedChild = position - firstPosition;
        // Say, first visible position is 8, you want position 10, wantedChild
        // will now be 2
        // So that means your view is child #2 in the ViewGroup:
        if (wantedChild < 0 || wantedChild >= lv.getChildCount()) {
            // Rows that are scrolled off screen have no child view, so the method returns null for
            // them.
            return null;
        }
        // Could also check if wantedPosition is between
        // listView.getFirstVisiblePosition() and
        // listView.getLastVisiblePosition() instead.
        final View wantedView = lv.getChildAt(wantedChild);
        return wantedView;
    }

    /**
     * 日期格式化
     *
     * @param timestamp
     * @return
     */
    public static String formatDate(long timestamp) {
        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        // Uses the default time zone. MONTH is zero-based, hence the +1. Fields are not
        // zero-padded, so month index 2 and day 5 come out as "3月5日" after the year.
        calendar.setTimeInMillis(timestamp);
        builder.append(calendar.get(Calendar.YEAR)).append("年");
        builder.append(calendar.get(Calendar.MONTH) + 1).append("月");
        builder.append(calendar.get(Calendar.DAY_OF_MONTH)).append("日");
        return builder.toString();
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // The window is 500 ms and is measured from the last click that was let through, since
        // lastClickTime changes only on the false path. Example: accepted at 1000 ms, a tap at
        // 1300 returns true, and a tap at 1600 returns false and becomes the new start.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static String joinList(List<?> list, String split) {
        // list must not be null. An empty list returns "" before the last-element step, which
        // would otherwise read index 0.
        if (list.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        // The loop stops one short, so the separator goes only between items. Example: [a, b, c]
        // with "," gives "a,b,c". Elements must not be null, because toString is called on each.
        for (; i < list.size() - 1; i++) {
            builder.append(list.get(i).toString() + split);
        }
        builder.append(list.get(i).toString());
        return builder.toString();
    }

    /**
     * Starts at 0, so the first isFastClick call always returns false.
     */
    private static long lastClickTime;

    public static Drawable createPressedDrawable(int color) {
        StateListDrawable sld = new StateListDrawable();
        Drawable pressed = new ColorDrawable(darkenColor(color));
        Drawable normal = new ColorDrawable(color);
        // StateListDrawable uses the first state set that matches in the order added, so
        // pressed+enabled must come before enabled alone. The empty set is the fallback, which
        // shows the normal color when disabled.
        sld.addState(new int[]{android.R.attr.state_pressed,
                        android.R.attr.state_enabled}, pressed
        );
        sld.addState(new int[]{android.R.attr.state_enabled}, normal
        );
        sld.addState(new int[]{}, normal
        );
        return sld;
    }

    public static String nullToEmpty(String string) {
        // The literal text "null", as made by concatenating a null reference, is treated like
        // null.
        if (string == null || "null".equals(string)) {
            return "";
        }
        return string;
    }

    /**
     * 比较两个字符串是否相等 有一个为空即认为不相等 都为空则为相等
     *
     * @param str1
     * @param str2
     * @return
     */
    public static boolean equalsNullable(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 == null || str2 == null) {
            return false;
        }
        return str1.equals(str2);
    }

    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the HSV value (brightness) is scaled, to 80%. Example: a value of 1.0 becomes 0.8,
        // and hue and saturation are unchanged. HSVToColor without an alpha gives a fully opaque
        // result.
        hsv[2] *= 0.8f;
        color = Color.HSVToColor(hsv);
        return color;
    }

    /**
     * 网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false; otherwise the active network's isAvailable decides.
        if (info != null) {
            if (!info.isAvailable()) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断网络是否为wifi连接
     *
     * @param context
     * @return
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            // Only the active network's type is checked.
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    public static boolean isHttpUrl(String url) {
        if (!isEmptyString(url)) {
            Uri uri = Uri.parse(url);
            // Only the exact lower-case "http" scheme matches, so "https" URLs return false, as do
            // null, empty and "null".
            if (uri != null && "http".equals(uri.getScheme())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOdd(int value) {
        // Testing the low bit also works for negatives in two's complement. Example: -3 & 1 is 1,
        // so -3 is odd.
        return (value & 1) != 0;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // Unlike getScreenWidth and getWindowWidth, this method accepts null and falls back to the
        // application context.
        if (context == null)
            context = BaseApp.getInstance();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int statusBarHeight = 0;
        try {
            // Reads the status_bar_height resource id by reflection from the platform's internal
            // dimension class, then resolves it to pixels. Any failure leaves the height at 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return statusBarHeight;
    }

    public static int getActionBarHeight(Context context) {
        // Calculate ActionBar height
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute and converts that dimension to pixels; it
        // returns 0 when the theme does not define it.
        if (context.getTheme().resolveAttribute(
                android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context
                    .getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static boolean isEmptyString(String string) {
        // Treats null, the empty string and the literal "null" as empty.
        if (string == null || "null".equals(string) || "".equals(string)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * hypertext link 检测器
     *
     * @param html html 文本
     * @return 超链接字符串
     */
    public static String linkifyUrls(String html) {
        Spanned text = Html.fromHtml(html);
        // Spans are read from the immutable parsed text while the copy is edited, so removing
        // spans does not disturb this array.
        URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);
        SpannableStringBuilder buffer = new SpannableStringBuilder(text);
        for (URLSpan span : currentSpans) {
            int end = text.getSpanEnd(span);
            int start = text.getSpanStart(span);
            buffer.removeSpan(span);
            // Each link is swapped for a fresh URLSpan over the same range and URL, with exclusive
            // bounds, before the result is turned back into HTML.
            buffer.setSpan(new URLSpan(span.getURL()), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return Html.toHtml(buffer);
    }

    /**
     * 打开网页链接
     *
     * @param context
     * @param url
     */
    public static void openUrl(Context context, String url) {
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException to
        // the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
