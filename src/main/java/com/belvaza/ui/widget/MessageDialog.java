/*
 * Builds a general message dialog from one inflated layout. The layout holds an optional icon, a
 * title, a message, a custom center area and two buttons. Setters return the dialog for chaining,
 * and null text passed to the title, message or button setters hides that part rather than showing
 * it empty. The cancelable field decides whether a tap on the root view closes the dialog, while
 * show() always turns off the platform's touch-outside cancel. getInstance creates a new dialog on
 * each call and stores it in the static instance field.
 */
package com.belvaza.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaza.enterprise.standard.R;

public class MessageDialog extends Dialog implements DialogInterface {
    /**
     * Written by both setDismissable and setCanceledOutside, so the later call decides whether a
     * tap on the root view dismisses.
     */
    private boolean cancelable;
    private Context context;
    public static MessageDialog instance;

    private LayoutInflater inflater;
    private LinearLayout contentLayout;
    private RelativeLayout titleLayout;
    private LinearLayout centerLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    /**
     * Orientation seen on the previous getInstance call; it is static, so all dialogs share it.
     */
    private static int lastOrientation = Configuration.ORIENTATION_PORTRAIT;
    private View dividerView, lineDividerView, contentDividerView;
    private View rootView;
    private LinearLayout mainLayout;
    private Button positiveButton;
    private Button negativeButton;


    public MessageDialog(Context context) {
        this(context, R.style.dialog_Untran);
    }

    public MessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * Each call builds a new dialog, so an earlier one is never reused; an orientation change only
     * updates lastOrientation.
     */
    public static MessageDialog getInstance(Activity context) {
        int config = context.getResources().getConfiguration().orientation;
        if (lastOrientation != config) {
            lastOrientation = config;
            instance = null;
        }
        instance = new MessageDialog(context);
        return instance;
    }

    /**
     * Finds every child view once here, and all setters rely on these fields.
     */
    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.mydialog_view, null, false);
        iconView = rootView.findViewById(R.id.dialog_ic);
        contentLayout = rootView.findViewById(R.id.main_content);
        titleLayout = rootView.findViewById(R.id.dialog_head_line_title);
        centerLayout = rootView.findViewById(R.id.dialog_centerContent);
        titleView = (TextView) rootView.findViewById(R.id.dialog_title);
        contentView = (TextView) rootView.findViewById(R.id.dialog_content);
        dividerView = rootView.findViewById(R.id.dialog_divier);
        lineDividerView = rootView.findViewById(R.id.dialog_diliver_line);
        contentDividerView = rootView.findViewById(R.id.dialog_contentView_deiver);
        positiveButton = rootView.findViewById(R.id.dialog_oppotion);
        negativeButton = rootView.findViewById(R.id.dialog_nagetivebutton);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mydialog_main);
        setContentView(rootView);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        // A tap on the root view that no child consumes closes the dialog only when cancelable is
        // true.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });

        if (instance != null) {
            instance = this;
        }
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Visibility depends only on null: any non-null value, even empty text, shows the view.
     */
    private void setViewVisible(View v, Object value) {
        if (value == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        super.dismiss();
    }

    public MessageDialog setCustomLayout(Context context, int layoutId) {
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        setCustomView(v);
        return this;
    }

    /**
     * Removes whatever the center area held before, so each call replaces the content rather than
     * adding to it.
     */
    public MessageDialog setCustomView(View v) {
        if (centerLayout.getChildCount() > 0) {
            centerLayout.removeAllViews();
        }
        centerLayout.addView(v);
        return this;
    }

    public MessageDialog setLayoutBackground(int backId) {
        mainLayout.setBackgroundResource(backId);
        return this;
    }

    /**
     * true gives no top margin and centered content; false gives a 200 px top margin and
     * top-aligned content. The margin is changed only when mainLayout already has layout params.
     */
    public MessageDialog setTopAligned(boolean b) {
        LinearLayout.LayoutParams params;
        if (b) {
            params = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
            if (params != null) {
                params.topMargin = 0;
            }
            contentLayout.setGravity(Gravity.CENTER);
        } else {
            params = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
            if (params != null) {
                params.topMargin = 200;
            }
            contentLayout.setGravity(Gravity.TOP);
        }
        return this;
    }

    /**
     * Also sets the platform's back-key cancel through setCancelable, besides the root-view tap.
     */
    public MessageDialog setDismissable(boolean b) {
        this.cancelable = b;
        super.setCancelable(b);
        return this;
    }

    /**
     * Null hides the message view and clears its text.
     */
    public MessageDialog setContentText(CharSequence text) {
        setViewVisible(contentView, text);
        contentView.setText(text);
        return this;
    }

    public MessageDialog hideContentDivider(boolean b) {
        if (b) {
            contentDividerView.setVisibility(View.GONE);
        } else {
            contentDividerView.setVisibility(View.GONE);
        }
        return this;
    }

    public MessageDialog hideLineDivider(boolean b) {
        if (b) {
            lineDividerView.setVisibility(View.GONE);
        } else {
            lineDividerView.setVisibility(View.GONE);
        }
        return this;
    }

    public MessageDialog hideDivider(boolean b) {
        if (b) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * The int is boxed and never null, so the icon is always made visible. This call sets the
     * image and the visibility.
     */
    public MessageDialog setIconRes(int resId) {
        iconView.setImageResource(resId);
        setViewVisible(iconView, resId);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Null text hides the button; the listener is attached either way.
     */
    public MessageDialog setNegativeButton(CharSequence text, android.view.View.OnClickListener listener) {
        setViewVisible(negativeButton, text);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        // setElevation exists only from API 21, hence the version check.
        if (isLollipopOrLater()) {
            positiveButton.setElevation(0);
        }
        return this;
    }

    public MessageDialog setPositiveButton(CharSequence text, android.view.View.OnClickListener listener) {
        setViewVisible(positiveButton, text);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        if (isLollipopOrLater()) {
            positiveButton.setElevation(0);
        }
        return this;
    }


    /**
     * show() always turns the touch-outside cancel back off, but the cancelable field still lets a
     * tap on the root view dismiss.
     */
    public MessageDialog setCanceledOutside(boolean b) {
        this.cancelable = b;
        super.setCanceledOnTouchOutside(b);
        return this;
    }

    /**
     * Hides or shows the whole title row, not just the text view.
     */
    public MessageDialog setTitleText(CharSequence text) {
        setViewVisible(titleLayout, text);
        titleView.setText(text);
        return this;
    }

    /**
     * Runs on every show, so an earlier setCanceledOutside(true) does not survive showing.
     */
    public void show() {
        this.setCanceledOnTouchOutside(false);
        super.show();
    }

}
