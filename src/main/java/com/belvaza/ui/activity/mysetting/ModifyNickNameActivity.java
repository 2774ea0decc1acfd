/*
 * One edit screen serves both the nickname and the signature, chosen by a "flag" extra whose value
 * is compared with view ids. onCreate reads "flag" and "itemInfo", binds the widgets, then
 * configures title, limits and text by mode; that order matters because the mode setup uses the
 * bound views. Confirm trims the input, sends GRZL002ReqData for a nickname or GRZL003ReqData for
 * a signature, and on success returns the new value under "itemInfo" with RESULT_OK and finishes.
 * Length is limited twice: a hard InputFilter and a TextWatcher that deletes characters typed past
 * a smaller limit.
 */
package com.belvaza.ui.activity.mysetting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.profile.GRZL002ReqData;
import com.belvaza.rest.entities.profile.GRZL003ReqData;
import com.belvaza.ui.common.AppBaseActivity;

/**
 * 修改用户昵称
 */
public class ModifyNickNameActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView tipsView;
    private EditText inputView;
    private Button confirmButton;
    private String originalValue;
    /**
     * Stays the nickname mode when the intent has no "flag" extra.
     */
    private int mode = R.id.my_profile_nickname; // 基本资料模式，默认为昵称
    private int maxLength = 140; // 最大输入长度为 140

    private void initViewByMode() {
        if (mode == R.id.my_profile_nickname) {
            setTitleMessage("修改昵称");
            // The filter lets up to 15 characters in, so the watcher set below, with its limit of
            // 10, is what trims the text and shows the toast: typing an 11th character gets it
            // removed again.
            inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) }); // 最大长度为15
            limitInputLength(inputView, 10); // 设置最多输入10个字
        } else if (mode == R.id.my_profile_signsay) {
            setTitleMessage("个性签名");
            tipsView.setVisibility(View.GONE);
            inputView.setHint("请输入个性签名，限50个字符");
            inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(55) }); // 最大长度为55
            limitInputLength(inputView, 50); // 设置最多输入50个字
        } else
            setTitleMessage(cmbapi.R.string.app_name);
        // The watcher is already attached here, so the prefilled value passes through it too; the
        // cursor is then placed after the last character.
        inputView.setText(originalValue);
        Editable etext = inputView.getText();
        Selection.setSelection(etext, etext.length());// 将光标移至文字末尾
    }

    /**
     * 实现监听输入字数变化，超过字数阻止输入
     */
    private void limitInputLength(EditText limitTextView, final int numbers) {
        limitTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int selectionStart;
                // Always reads inputView, not the passed view. Example with a limit of 10: the
                // text has 13 characters and the cursor is at 13, so editCount is 3, startNum is
                // 10, and characters 10 to 13 are deleted. With the cursor at 2, startNum is -1
                // and nothing is deleted.
                int editCount = inputView.getText().toString().length() - numbers;
                if (editCount > 0) {
                    selectionStart = inputView.getSelectionStart();
                    int startNum = selectionStart - editCount;
                    // The strict check also skips the case startNum == 0, so overflow that reaches
                    // the very start is left in place.
                    if (startNum > 0) {
                        inputView.getText().delete(startNum, selectionStart);
                        showToastMessage("不要超过" + numbers + "个字符哟");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        limitTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Returning true consumes Enter key events, so no line break or editor action goes
                // through; other actions return false and run as usual.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { // 回车事件
                    return true;
                }
                return false;
            }
        });
    }

    private void initWidgets() {
        tipsView = (TextView) getViewById(R.id.tvTips1);
        inputView = (EditText) getViewById(R.id.etSuggest);
        confirmButton = (Button) getViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 修改昵称
     */
    protected void updateNickname(final String nickname) {
        GRZL002ReqData param = new GRZL002ReqData(nickname);
        // The request is made with the base context instead of the activity.
        requestRemoteText(param, getBaseContext(), new TextTaskCallback<DefaultResResult>() {
            @Override
            protected ResponseData<DefaultResResult> createResponseData(String t) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult successResponseData) {
                showToastMessage(successResponseData.getMessage_());
                Bundle bundle = new Bundle();
                Intent detailIntent = new Intent();
                // The key is the same one onCreate reads, so the caller can read the result the
                // same way it passed the original value.
                bundle.putString("itemInfo", nickname);
                detailIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, detailIntent);
                finish();
            }
        });
    }

    /**
     * 修改签名
     */
    protected void updateSignature(final String signature) {
        GRZL003ReqData param = new GRZL003ReqData(signature);
        requestRemoteText(param, getBaseContext(), new TextTaskCallback<DefaultResResult>() {
            @Override
            protected ResponseData<DefaultResResult> createResponseData(String t) {
                return new DefaultResponseData();
            }

            @Override
            protected void success(DefaultResResult successResponseData) {
                showToastMessage(successResponseData.getMessage_());
                Bundle bundle = new Bundle();
                Intent detailIntent = new Intent();
                bundle.putString("itemInfo", signature);
                detailIntent.putExtras(bundle);
                setResult(Activity.RESULT_OK, detailIntent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                // Leading and trailing spaces are removed before the check and before sending.
                String input = inputView.getText().toString().trim();
                // An empty signature is allowed and is sent as an empty string; only an empty
                // nickname is blocked.
                if (StringUtils.isEmpty(input) && mode == R.id.my_profile_nickname) { // 只有修改昵称为空时，提示用户
                    showToastMessage("编辑信息为空，请输入");
                    inputView.requestFocus();
                    return;
                }
                if (mode == R.id.my_profile_nickname)
                    updateNickname(input);
                else if (mode == R.id.my_profile_signsay)
                    updateSignature(input);

                break;
        }
    }

    @Override
    protected void onCreate() {
        // Both extras are optional; with no "itemInfo" the field starts empty instead of null.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("flag")) {
            mode = getIntent().getExtras().getInt("flag");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("itemInfo")) {
            originalValue = getIntent().getExtras().getString("itemInfo");
        } else
            originalValue = "";
        initWidgets();
        initViewByMode();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_nickname;
    }
}
