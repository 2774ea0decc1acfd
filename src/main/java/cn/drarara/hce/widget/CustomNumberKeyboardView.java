/*
 * Builds a numeric keypad by inflating a keyboard layout into a vertical LinearLayout, giving each
 * digit key a pressed-state background, and forwarding taps to one registered listener. Every
 * constructor sets the orientation and calls initView, so all key views exist as soon as the
 * object is built. A digit key passes its label text to setEditTextValue, and the delete button
 * calls removeEditTextValue. No event reaches anyone until setOnKeyboardClickListener has supplied
 * a listener.
 */
package cn.drarara.hce.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarara.hce.R;
import cn.drarara.hce.util.ViewUtil;

/**
 * 自定义键盘
 */
public class CustomNumberKeyboardView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives either the label of a tapped digit key or a delete request; what happens to any
     * input field is left to the implementation.
     */
    public interface OnKeyboardClickListener {
        void setEditTextValue(CharSequence value);

        void removeEditTextValue();
    }


    /**
     * The single receiver of keypad events; while it is null, taps are silently ignored.
     */
    private OnKeyboardClickListener onKeyboardClickListener;

    /**
     * Key views are looked up in initView after inflation; the delete key is an ImageButton, so it
     * has no text to forward.
     */
    private TextView btnNum1;
    private TextView btnNum2;
    private TextView btnNum3;
    private TextView btnNum4;
    private TextView btnNum5;
    private TextView btnNum6;
    private TextView btnNum7;
    private TextView btnNum8;
    private TextView btnNum9;
    private TextView btnNum0;
    private TextView btnNumNone;
    private ImageButton btnNumDel;

    /**
     * Inflation callers get the same setup as code callers: vertical orientation first, then
     * initView.
     */
    public CustomNumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    public CustomNumberKeyboardView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    public CustomNumberKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }

    private void initView() {
        // Passing this as the root with attachToRoot true adds the layout's children directly into
        // this view, which is why findViewById on this can find them below.
        LayoutInflater.from(getContext()).inflate(R.layout.sdk_virtal_card_layout_number_keyboard, this, true);
        btnNum1 = (TextView) findViewById(R.id.btnNum1);
        btnNum2 = (TextView) findViewById(R.id.btnNum2);
        btnNum3 = (TextView) findViewById(R.id.btnNum3);
        btnNum4 = (TextView) findViewById(R.id.btnNum4);
        btnNum5 = (TextView) findViewById(R.id.btnNum5);
        btnNum6 = (TextView) findViewById(R.id.btnNum6);
        btnNum7 = (TextView) findViewById(R.id.btnNum7);
        btnNum8 = (TextView) findViewById(R.id.btnNum8);
        btnNum9 = (TextView) findViewById(R.id.btnNum9);
        btnNumNone = (TextView) findViewById(R.id.btnNumNone);
        btnNum0 = (TextView) findViewById(R.id.btnNum0);
        btnNumDel = (ImageButton) findViewById(R.id.btnNumDel);
        // Keys 1, 2, 4, 5, 7 and 8 get bottom-and-right line backgrounds, keys 3, 6 and 9
        // bottom-only, and key 0 right-only; btnNumNone and btnNumDel keep whatever their layout
        // gives them.
        setBackgroudRb(btnNum1);
        setBackgroudRb(btnNum2);
        setBackgroudB(btnNum3);
        setBackgroudRb(btnNum4);
        setBackgroudRb(btnNum5);
        setBackgroudB(btnNum6);
        setBackgroudRb(btnNum7);
        setBackgroudRb(btnNum8);
        setBackgroudB(btnNum9);
        setBackgroudR(btnNum0);

        // Only the ten digit keys and delete are registered here; btnNumNone gets no listener, so
        // tapping it sends nothing.
        btnNum1.setOnClickListener(this);
        btnNum2.setOnClickListener(this);
        btnNum3.setOnClickListener(this);
        btnNum4.setOnClickListener(this);
        btnNum5.setOnClickListener(this);
        btnNum6.setOnClickListener(this);
        btnNum7.setOnClickListener(this);
        btnNum8.setOnClickListener(this);
        btnNum9.setOnClickListener(this);
        btnNum0.setOnClickListener(this);
        btnNumDel.setOnClickListener(this);
    }

    /**
     * Passes the gray bottom-line drawable, its pressed variant, Color.WHITE and the pressed
     * variant again to ViewUtil.newSelector, and installs the result as the key's background.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroudB(View view) {
        // setBackground exists only from API 16 (JELLY_BEAN); older devices must use
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(ViewUtil.newSelector(getContext(),
                    R.drawable.sdk_virtual_card_keyboard_bottom_line_gray,
                    R.drawable.sdk_virtual_card_keyboard_bottom_line_gray_pressed,
                    Color.WHITE,
                    R.drawable.sdk_virtual_card_keyboard_bottom_line_gray_pressed));
        } else {
            view.setBackgroundDrawable(ViewUtil.newSelector(getContext(),
                    R.drawable.sdk_virtual_card_keyboard_bottom_line_gray,
                    R.drawable.sdk_virtual_card_keyboard_bottom_line_gray_pressed,
                    Color.WHITE,
                    R.drawable.sdk_virtual_card_keyboard_bottom_line_gray_pressed));
        }
    }

    /**
     * Same two-branch pattern as setBackgroudB, but uses the right-line drawables; only key 0 uses
     * it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroudR(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(ViewUtil.newSelector(getContext(),
                    R.drawable.sdk_virtual_card_keyboard_right_line_gray,
                    R.drawable.sdk_virtual_card_keyboard_right_line_gray_pressed,
                    Color.WHITE,
                    R.drawable.sdk_virtual_card_keyboard_right_line_gray_pressed));
        } else {
            view.setBackgroundDrawable(ViewUtil.newSelector(getContext(),
                    R.drawable.sdk_virtual_card_keyboard_right_line_gray,
                    R.drawable.sdk_virtual_card_keyboard_right_line_gray_pressed,
                    Color.WHITE,
                    R.drawable.sdk_virtual_card_keyboard_right_line_gray_pressed));
        }
    }

    /**
     * Same pattern with the bottom-and-right line drawables, used for the six keys outside the
     * third column and key 0.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBackgroudRb(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(ViewUtil.newSelector(getContext(),
                    R.drawable.sdk_virtual_card_keyboard_bottom_right_line_gray,
                    R.drawable.sdk_virtual_card_keyboard_bottom_right_line_gray_pressed,
                    Color.WHITE,
                    R.drawable.sdk_virtual_card_keyboard_bottom_right_line_gray_pressed));
        } else {
            view.setBackgroundDrawable(ViewUtil.newSelector(getContext(),
                    R.drawable.sdk_virtual_card_keyboard_bottom_right_line_gray,
                    R.drawable.sdk_virtual_card_keyboard_bottom_right_line_gray_pressed,
                    Color.WHITE,
                    R.drawable.sdk_virtual_card_keyboard_bottom_right_line_gray_pressed));
        }
    }

    /**
     * The delete check by id runs first; any other view that is a TextView forwards its current
     * label, so tapping a key whose text is "7" passes "7" to setEditTextValue.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnNumDel) {
            if (null != onKeyboardClickListener) {
                onKeyboardClickListener.removeEditTextValue();
            }
        } else if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            if (null != onKeyboardClickListener) {
                onKeyboardClickListener.setEditTextValue(value);
            }
        }
    }

    /**
     * 设置监听事件
     *
     * @param onKeyboardClickListener
     */
    public void setOnKeyboardClickListener(OnKeyboardClickListener onKeyboardClickListener) {
        // Replaces any earlier listener; passing null makes later taps do nothing.
        this.onKeyboardClickListener = onKeyboardClickListener;
    }

}
