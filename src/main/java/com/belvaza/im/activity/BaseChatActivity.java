/*
 * Sets up a chat screen base: onCreate first calls the subclass's initView, then, only when both
 * editText and faceLayout were set, links them to the emoji panel and button. It caps input with
 * LengthLimitFilter, moves the cursor to the end when text goes from empty to non-empty, and swaps
 * the button icon when the emoji keyboard shows or hides. The panel starts hidden, and the back
 * key closes a visible panel before any default handling.
 */
package com.belvaza.im.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.beldatix.app.support.BaseApp;
import com.belvaza.emoji.FaceRelativeLayout;
import com.belvaza.enterprise.standard.R;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.CustomToast;

public abstract class BaseChatActivity extends AppBaseActivity {

    protected ImageButton imageButton;

    protected EditText editText;

    protected FaceRelativeLayout faceLayout;

    private InputFilter[] inputFilters;

    private int maxLength = 140;

    @Override
    protected void onCreate() {
        // initView must assign editText, faceLayout and imageButton here; if either of the first
        // two stays null, the method returns and none of the wiring below happens.
        initView();

        if (editText == null || faceLayout == null)
            return;
        faceLayout.setEditText(editText);
        faceLayout.setImageButton(imageButton);

        // The filter copies maxLength now, so it enforces the 140 limit read at this point.
        inputFilters = new InputFilter[] {new LengthLimitFilter(maxLength)};
        editText.setFilters(inputFilters);

        // 对用户输入做监视
        editText.addTextChangedListener(new TextWatcher() {
            // Written in beforeTextChanged and read in afterTextChanged of the same edit, so it
            // tells whether that edit started from an empty field.
            boolean wasEmpty;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.toString().length() > maxLength) {
                    showToastMessage("超过最大字数限制啦");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (TextUtils.isEmpty(s.toString())) {
                    wasEmpty = true;
                } else {
                    wasEmpty = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // 文本由空变为非空时，将光标移到末尾
                    if (wasEmpty) {
                        String text = s.toString();
                        // For example, pasting "hi" into an empty field leaves the cursor at 2.
                        editText.setSelection(text.length());
                        wasEmpty = false;
                    }
                }
            }
        });
        // 需要传一个点击聊天内容部分的回调
        faceLayout.setChatContentClickCallBack(new FaceRelativeLayout.ChatContentClickCallBack() {
            @Override
            public void onContentClick() {

                hideEmojiPanel();
            }
        });

        faceLayout.setOnEmojiKeyboardShowListener(new FaceRelativeLayout.EmojiKeyboardShowListener() {

            @Override
            public void onShowChanged(boolean isShow) {
                if (isShow) {
                    imageButton.setImageResource(R.drawable.icon_keyboard);
                } else {
                    imageButton.setImageResource(R.drawable.icon_bottom_baremoj);
                }

                // Runs for both show and hide; the base hideEmojiPanel does nothing, so only an
                // override has an effect.
                hideEmojiPanel();
            }

        });

        faceLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity's default back handling does not
        // run while the panel was open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (faceLayout != null && faceLayout.getVisibility() == View.VISIBLE) {
                faceLayout.setVisibility(View.GONE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    protected abstract void initView();

    /**
     * Hook for the emoji panel being hidden.
     */
    public void onEmojiPanelHidden() {
    }

    /**
     * Hook for the soft keyboard being hidden.
     */
    public void onKeyboardHidden() {
    }

    public void hideEmojiPanel() {

    }

    public static class LengthLimitFilter implements InputFilter {

        private final int maxLength;

        public LengthLimitFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        public int getMaxLength() {
            return maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                 int dstart, int dend) {
            // Characters still allowed = limit minus the text that stays after the replaced range
            // is removed; with limit 140, 138 chars kept and "abcd" typed, allowedInput is 2, so
            // "ab" is kept and the toast shows.
            final int allowedInput = maxLength - (dest.length() - (dend - dstart));
            if (allowedInput <= 0)
                return "";
            else if (allowedInput >= (end - start))
                return null;
            int newEndIdx = start + allowedInput;
            // Cutting after a high surrogate would split a surrogate pair, so one more char is
            // dropped; if that leaves nothing, the input is rejected.
            if (Character.isHighSurrogate(source.charAt(newEndIdx - 1))) {
                if (--newEndIdx == start)
                    return "";
            }
            // 超过字数限制提示并截取字符串
            CustomToast.showText(BaseApp.getInstance(), "超过最大字数限制啦");
            return source.subSequence(start, newEndIdx);
        }

    }
}
