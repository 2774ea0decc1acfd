/*
 * Six-digit pay-code entry driven by its own number keyboard. Key presses append to or trim the
 * password field. When the text reaches six characters, the keyboard is swapped for a waiting view
 * and the code goes to OnPayCodeActionListener.onNextStep. For another attempt, callers call
 * clearEditTextValue() and then inputShow() to bring the keyboard back.
 */
package com.drarara.mobile.virtualcard.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.drarara.hce.R;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.widget.CustomNumberKeyboardView;
import cn.drarara.hce.widget.PasswordInputView;

public class PayCodeInputWidget extends AbsLinearLayout {
  /**
   * Called without a null check on cancel and on the sixth digit, so it must be set before the
   * user can press either.
   */
  private OnPayCodeActionListener mOnActionListener;

  private PasswordInputView inputViewPassword;
  private CustomNumberKeyboardView viewKeyboard;
  private LinearLayout ll_wait;

  /**
   * Hiding the keyboard stops further input while the code is being handled.
   */
  private void inputHide() {
    ll_wait.setVisibility(VISIBLE);
    viewKeyboard.setVisibility(GONE);
  }

  public void clearEditTextValue() {
    inputViewPassword.setText("");
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.sdk_virtal_card_activity_check_pwd;
  }

  @Override
  protected void initView() {
    ImageView iv_cancle = (ImageView) findViewById(R.id.iv_cancle);
    ll_wait = (LinearLayout) findViewById(R.id.ll_wait);
    iv_cancle.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        mOnActionListener.onBack();
      }
    });

    inputViewPassword = (PasswordInputView) findViewById(R.id.inputViewPassword);
    // TYPE_NULL keeps the system keyboard from opening, so only the custom keyboard edits the
    // text.
    inputViewPassword.setInputType(InputType.TYPE_NULL);

    viewKeyboard = (CustomNumberKeyboardView) findViewById(R.id.viewKeyboard);
    viewKeyboard.setOnKeyboardClickListener(new CustomNumberKeyboardView.OnKeyboardClickListener() {
      @Override
      public void removeEditTextValue() {

        String oldStr = inputViewPassword.getText().toString();
        String newStr = oldStr;
        // Trims one character, for example "1234" becomes "123"; a blank value is written back
        // unchanged.
        if(!StringUtils.isBlank(oldStr)){
          newStr = oldStr.substring(0, oldStr.length() - 1);
        }
        inputViewPassword.setText(newStr);
      }

      @Override
      public void setEditTextValue(CharSequence key) {

        String oldStr = inputViewPassword.getText().toString();
        inputViewPassword.setText(oldStr + key.toString());

        String newStr = inputViewPassword.getText().toString();
        // Only exactly six triggers the step. If the field still holds six characters when the
        // keyboard returns, the next key makes it seven and onNextStep never fires, so clear it
        // before calling inputShow().
        if (newStr.length() == 6) {

          inputHide();

          mOnActionListener.onNextStep(newStr);
        }
      }
    });
  }

  public void setOnActionListener(OnPayCodeActionListener listener) {
    mOnActionListener = listener;
  }

  public void inputShow() {
    ll_wait.setVisibility(GONE);
    viewKeyboard.setVisibility(VISIBLE);
  }

  public interface OnPayCodeActionListener {
    void onBack();

    void onNextStep(String code);
  }

  public PayCodeInputWidget(Context context) {
    super(context);
  }

  public PayCodeInputWidget(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }
}
