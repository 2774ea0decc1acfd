/*
 * Shows short text messages through one shared Toast whose custom layout and message view are
 * static. showText and showResText create the instance on first use, set the text, reset the
 * duration to DURATION_MEDIUM and show it. The position and duration setters show the toast again
 * after changing it.
 */
package com.belvaza.ui.widget;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvaza.enterprise.standard.R;

public class CustomToast extends Toast {
    public static final int DURATION_MEDIUM = 300;
    public static final int DURATION_LONG = 600;
    private static final int VERTICAL_OFFSET = 100;
    private Context context;
    /**
     * Created with the first Context passed in and kept in this static field; contexts passed on
     * later calls are ignored.
     */
    private static CustomToast instance;
    private static View sharedView;

    private static TextView messageView;

    private CustomToast(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    /**
     * The toast layout is inflated only once and shared through sharedView.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (sharedView == null)
            sharedView = inflater.inflate(R.layout.toast_layout, null);
        messageView = (TextView) sharedView.findViewById(R.id.toast_main_content);
    }

    private static CustomToast getInstance(Context context) {
        if (instance == null) {
            instance = new CustomToast(context);
            // Centered, then shifted down by VERTICAL_OFFSET pixels from the middle.
            instance.setGravity(Gravity.CENTER, 0, VERTICAL_OFFSET);
            instance.setView(sharedView);
        }
        return instance;
    }

    private void applyDefaultDuration() {
        if (instance != null) {
            instance.setDuration(DURATION_MEDIUM);
        }
    }


    /**
     * Ids of zero or less are ignored, and any failure while loading or showing is logged. The
     * return value is null if no toast has been created yet.
     */
    public static CustomToast showResText(Context context, int resId) {
        try {
            if (resId > 0) {
                showText(context, context.getString(resId));
            }
        } catch (Exception e) {
            Log.e("-----Toast---", e.getMessage());
        }
        return instance;
    }

    public static CustomToast showText(Context context, String content) {
        getInstance(context);
        messageView.setText(content);
        instance.applyDefaultDuration();
        return displayToast();
    }

    public static CustomToast displayToast() {
        if (instance != null) {
            instance.show();
        }
        return instance;
    }

    public void setTextSizeRes(int resId) {
        if (messageView != null) {
            // getDimension already returns pixels for the current density, so the size is applied
            // in PX units to avoid scaling it twice.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(resId));
        }
    }

    public CustomToast setPosition(int gravity, int i, int j) {
        if (instance != null) {
            instance.setGravity(gravity, i, j);
        }
        return displayToast();
    }

    /**
     * A zero or negative length throws IllegalArgumentException.
     */
    public CustomToast setDisplayDuration(int length) {
        if (length > 0) {
            instance.setDuration(length);
        } else {
            throw new IllegalArgumentException("length must bigger than 0");
        }
        return displayToast();
    }
}
