/*
 * A Dialog subclass that inflates one layout holding an icon, a title row, text content, a
 * custom-content container and two buttons, and fills them through chained with* and set* methods
 * that return this. Optional parts go through toggleView, which shows a part for a non-null value
 * and removes it from layout for null. getInstance builds a new dialog with the dialog_Untran
 * theme on every call, stores it in a static field and records the activity's orientation. show
 * turns cancel-on-touch-outside off each time, so tap-to-dismiss works through the root view's
 * click listener, which checks isCancleable.
 */
package cn.drarara.hce.widget;

import android.annotation.SuppressLint;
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

import cn.drarara.hce.R;

/**
 * setElevation needs API 21; each call is guarded at runtime by isLollipop.
 */
@SuppressLint("NewApi")
public class MyDialogBuilder extends Dialog implements DialogInterface {
    /**
     * Read by the root view's click listener; withCancleAble and withOutSideClickable both write
     * it, so whichever ran last decides.
     */
    private boolean isCancleable;
    /**
     * Holds the dialog most recently built by getInstance.
     */
    public static MyDialogBuilder myDialogBuilderInstance;
    private ImageView mIcon;
    private TextView mTextView_Title;
    private TextView mTextView_Content;
    private Button mButton_oppisition;
    private Button mButton_negativtion;
    private LinearLayout mLinearLayout_centerContent;
    private RelativeLayout mRelativeLayout_title;
    private View mView_divier_title;
    private View mView_divier_line;
    private View mContextView;
    private Context mContext;
    private LinearLayout mLinearLayout_wrap;
    private LinearLayout mLinearLayout_main;
    private LayoutInflater mInflater;
    private View mView_divier_content;
    /**
     * Orientation seen on the previous getInstance call; it starts as portrait and is shared by
     * all instances.
     */
    private static int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Views are inflated and bound here, so the with* methods work before show is called.
     */
    public MyDialogBuilder(Context context, int themeID) {
        super(context, themeID);
        init(context);
    }

    /**
     * Updates the stored orientation when the activity's configuration differs from it; in every
     * case a fresh dialog is then created and stored.
     */
    public static MyDialogBuilder getInstance(Activity mContext) {
        int currentOrientation = mContext.getResources().getConfiguration().orientation;
        if (mOrientation != currentOrientation) {
            mOrientation = currentOrientation;
            myDialogBuilderInstance = null;
        }
        myDialogBuilderInstance = new MyDialogBuilder(mContext, R.style.dialog_Untran);

        return myDialogBuilderInstance;
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent and then set as the content view; the fields below keep
        // references to the parts the with* methods change.
        mContextView = mInflater.inflate(R.layout.sdk_virtal_card_layout_mydialog_view, null, false);
        mIcon = (ImageView) mContextView.findViewById(R.id.dialog_ic);
        mLinearLayout_wrap = (LinearLayout) mContextView.findViewById(R.id.main_content);

        /*****Title Divider Content Buttons Initialize*/
        mRelativeLayout_title = (RelativeLayout) mContextView.findViewById(R.id.dialog_head_line_title);
        mLinearLayout_centerContent = (LinearLayout) mContextView.findViewById(R.id.dialog_centerContent);
        mTextView_Title = (TextView) mContextView.findViewById(R.id.dialog_title);
        mTextView_Content = (TextView) mContextView.findViewById(R.id.dialog_content);
        mView_divier_title = mContextView.findViewById(R.id.dialog_divier);
        mView_divier_line = mContextView.findViewById(R.id.dialog_diliver_line);
        mView_divier_content = mContextView.findViewById(R.id.dialog_contentView_deiver);
        mButton_oppisition = (Button) mContextView.findViewById(R.id.dialog_oppotion);
        mButton_negativtion = (Button) mContextView.findViewById(R.id.dialog_nagetivebutton);
        mLinearLayout_main = (LinearLayout) mContextView.findViewById(R.id.mydialog_main);

        setContentView(mContextView);
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        // A tap on the root view that no child consumes dismisses the dialog, but only while
        // isCancleable is true.
        mContextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancleable) {
                    dismiss();
                }
            }
        });
    }

    /**
     * True on API 21 (LOLLIPOP) and above, the level where setElevation exists.
     */
    private static boolean isLollipop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        return false;
    }

    /**
     * null gives GONE, which also frees the part's space; any non-null value gives VISIBLE. A
     * boxed int is never null, so withIcon always shows the icon.
     */
    private void toggleView(View v, Object required) {

        if (required == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Exposes the negative button so callers can restyle or rebind it directly.
     */
    public Button getmButton_negativtion() {
        return mButton_negativtion;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Inflates the resource without a parent and hands it to setCustomView(View).
     */
    public MyDialogBuilder setCustomView(Context context, int resId) {
        View mSelf = LayoutInflater.from(context).inflate(resId, null);
        setCustomView(mSelf);
        return MyDialogBuilder.this;
    }

    public MyDialogBuilder setMainBg(int resId) {
        mLinearLayout_main.setBackgroundResource(resId);
        return MyDialogBuilder.this;
    }

    /**
     * Clearing first keeps at most one custom view in the center container, so repeated calls
     * replace rather than stack.
     */
    public MyDialogBuilder setCustomView(View view) {
        if (mLinearLayout_centerContent.getChildCount() > 0) {
            mLinearLayout_centerContent.removeAllViews();
        }
        mLinearLayout_centerContent.addView(view);
        return MyDialogBuilder.this;
    }

    /**
     * Returns nothing, so it cannot be used in a chain.
     */
    public void setRightTextcolor(int color) {
        mButton_negativtion.setTextColor(color);

    }

    @Override
    public void show() {
        // Runs on every show, overriding any earlier setCanceledOnTouchOutside(true).
        setCanceledOnTouchOutside(false);
        super.show();
    }

    /****
     * show in the center, or near the top
     */
    public MyDialogBuilder showAtCenter(boolean isCenter) {
        if (isCenter) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLinearLayout_main
                    .getLayoutParams();
            if (params != null)
                params.topMargin = 0;
            mLinearLayout_wrap.setGravity(Gravity.CENTER);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLinearLayout_main
                    .getLayoutParams();
            if (params != null)
                params.topMargin = 200;
            mLinearLayout_wrap.setGravity(Gravity.TOP);
        }
        return MyDialogBuilder.this;
    }

    /**
     * Sets both the Dialog's own cancelable flag, which covers the back key, and the flag the
     * root-view tap checks.
     */
    public MyDialogBuilder withCancleAble(boolean cancleable) {
        this.isCancleable = cancleable;
        setCancelable(cancleable);
        return MyDialogBuilder.this;
    }

    /**
     * The setCanceledOnTouchOutside value set here is turned off again by show, so once shown only
     * the isCancleable root-tap part remains.
     */
    public MyDialogBuilder withOutSideClickable(boolean cancleable) {
        this.isCancleable = cancleable;
        setCanceledOnTouchOutside(cancleable);
        return MyDialogBuilder.this;
    }

    /**
     * A null title hides the whole title row, not just the text.
     */
    public MyDialogBuilder withTitle(CharSequence content) {
        toggleView(mRelativeLayout_title, content);
        mTextView_Title.setText(content);
        return MyDialogBuilder.this;
    }

    /**
     * A null text hides the content TextView.
     */
    public MyDialogBuilder withContent(CharSequence content) {
        toggleView(mTextView_Content, content);
        mTextView_Content.setText(content);
        return MyDialogBuilder.this;
    }

    public MyDialogBuilder withContentViewDivider(boolean isshow) {
        if (isshow)
            mView_divier_content.setVisibility(View.GONE);
        else
            mView_divier_content.setVisibility(View.GONE);
        return MyDialogBuilder.this;
    }

    public MyDialogBuilder withDivier(boolean isshow) {
        if (isshow)
            mView_divier_title.setVisibility(View.GONE);
        else
            mView_divier_title.setVisibility(View.GONE);
        return MyDialogBuilder.this;
    }

    public MyDialogBuilder withDividerLineShow(boolean isshow) {
        if (isshow)
            mView_divier_line.setVisibility(View.GONE);
        else
            mView_divier_line.setVisibility(View.GONE);
        return MyDialogBuilder.this;
    }

    /**
     * The icon always becomes visible here, even for resource id 0, because the boxed int passed
     * to toggleView is never null.
     */
    public MyDialogBuilder withIcon(int resId) {
        toggleView(mIcon, resId);
        mIcon.setImageResource(resId);
        return MyDialogBuilder.this;
    }

    /**
     * Null text hides the button; the listener replaces any earlier one; on API 21+ the elevation
     * is set to 0, which flattens the button.
     */
    public MyDialogBuilder withOppotion(CharSequence content,
                                        android.view.View.OnClickListener onclicklistener) {
        toggleView(mButton_oppisition, content);
        mButton_oppisition.setText(content);
        mButton_oppisition.setOnClickListener(onclicklistener);

        if (isLollipop())
            mButton_oppisition.setElevation(0f);
        return MyDialogBuilder.this;
    }


    /**
     * Same pattern for the negative button: null text hides it, and the given listener replaces
     * any earlier one.
     */
    public MyDialogBuilder withNegativetion(CharSequence content,
                                            android.view.View.OnClickListener onclicklistener) {
        toggleView(mButton_negativtion, content);
        mButton_negativtion.setText(content);
        mButton_negativtion.setOnClickListener(onclicklistener);
        if (isLollipop())
            mButton_oppisition.setElevation(0f);
        return MyDialogBuilder.this;
    }
}
