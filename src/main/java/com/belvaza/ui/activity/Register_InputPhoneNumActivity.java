/*
 * Collects a phone number and password, then runs either the registration or the phone-binding SMS
 * flow, chosen by a bind flag from the launch intent. Tapping submit validates the input and the
 * protocol checkbox, then shows a confirm dialog whose confirm button calls requestBindSms. That
 * sends an SMS request and, on success, opens the verification screen. The bind path waits for
 * that screen's result, and a RESULT_OK marks the bind as successful and closes this screen. Each
 * finish reports the outcome through a "bindMobile" callback.
 */
package com.belvaza.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarara.mobile.virtualcard.utils.DeviceUtils;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.client.ResponseData;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.my.BindMobileSendSMSReqData;
import com.belvaza.rest.entities.regist.RegistSendSMSReqData;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.KeyboardUtils;
import com.belvaza.utils.NumberFormatter;
import com.belvaza.web.api.CallbackParameter;
import com.belvaza.web.api.JsMethodWebViewActivity;

import app.chat.task.ToastProgressTaskCallback;

/**
 * 注册或绑定手机号界面
 */
public class Register_InputPhoneNumActivity extends AppBaseActivity implements
		View.OnClickListener {
	
	/**
	 * Request code for the bind verification screen. onActivityResult treats a result as success
	 * only when it carries this code.
	 */
	private static final int REQUEST_CODE_LOGIN = 1;

	public static final String EXTRA_BIND_MOBILE = "BUNDLE_KEY_BIND_MOBILE";

	public static final String EXTRA_SCHOOL_NAME = "BUNDLE_KEY_SCHOOL_NAME";
	public static final String EXTRA_SCHOOL_ID = "BUNDLE_KEY_SCHOOL_ID";

	/**
	 * Holds the same key string as EXTRA_BIND_MOBILE, so both constants read the same extra.
	 */
	public static final String EXTRA_BIND_MOBILE_ALT = "BUNDLE_KEY_BIND_MOBILE";

	private Button loginButton;
	private EditText accountEdit;
	private EditText passwordEdit;
	private ImageView clearAccountButton;
	private TextView schoolNameText;
	private ImageView togglePasswordImage;
	/**
	 * Tracks which input type the password field currently has; the eye button in onClick flips
	 * it.
	 */
	private boolean passwordVisible;
	private boolean bindMobile;
	
	private CheckBox protocolCheck;
	private TextView protocolText;
	/**
	 * Set only in onActivityResult and read by sendBindCallback when the screen finishes.
	 */
	private boolean bindSuccess;
	
	/**
	 * Created on first use in showConfirmDialog and reused afterwards.
	 */
	private MessageDialog confirmDialog;

	private String schoolName;
	private String schoolId;
	
	
	/**
	 * Sends code 0 with "绑定成功" when bindSuccess is set, otherwise code 1 with "绑定失败", with empty
	 * extra data, under the name "js_callback". It runs on every finish, so a registration exit,
	 * where bindSuccess stays false, also sends code 1.
	 */
	private void sendBindCallback(){
		CallbackParameter parameter = new CallbackParameter();
		parameter.setType("bindMobile");
		parameter.setCode(bindSuccess?0:1);
		parameter.setMessage(bindSuccess?"绑定成功":"绑定失败");
		parameter.setExtra_data("");
		parameter.send(this, "js_callback");
	}
	
	/**
	 * 请求注册短信
	 */
	private void requestRegisterSms() {
		final String mobile = accountEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)){
			showToastMessage("用户名和密码不能为空");
			return;
		}
		String deviceId = DeviceUtils.getDeviceId();
		RegistSendSMSReqData reqData = new RegistSendSMSReqData();
		reqData.setMobile(mobile);
		reqData.setDeviceId(deviceId);
		// Sends only the number and device id; the password stays local. Once the request
		// succeeds, the password is handed to the register page. createResponseData returns a new
		// DefaultResponseData to parse each reply.
		requestRemoteText(reqData, this,
				new ToastProgressTaskCallback<DefaultResResult>() {
			@Override
			protected ResponseData<DefaultResResult> createResponseData(
					String jsonString) {
				return new DefaultResponseData();
			}

			@Override
			protected void success(DefaultResResult data) {
				openRegisterPage(mobile, password);
			}
		});
	}
	

	/**
	 * 读取传递过来的信息
	 */
	private void readIntentExtras() {
		// 1. 首先读取extraid
		if (getIntent().hasExtra(EXTRA_SCHOOL_ID)){
			schoolId = getIntent().getStringExtra(EXTRA_SCHOOL_ID);
		}
		// The bind flag must be read before the school-name check below, which depends on it.
		if (getIntent().hasExtra(EXTRA_BIND_MOBILE)){
			bindMobile = getIntent().getBooleanExtra(EXTRA_BIND_MOBILE, false);
		}
		
		// 2. 读取学校信息，并配置文案
		if (getIntent().hasExtra(EXTRA_SCHOOL_NAME) && !bindMobile){
			schoolName = getIntent().getStringExtra(EXTRA_SCHOOL_NAME);
			// Example: a school name extra "A" without the bind flag fills the format resource
			// with "A". An empty name leaves the text from the layout unchanged.
			if (!TextUtils.isEmpty(schoolName)) {
				schoolNameText.setText(String.format(getResources()
						.getString(R.string.regist_Text_schoolName_format),
						schoolName));
			}
			
		} else {
			// 1. 如果是绑定手机的flag，这个时候就修改标题文案
			if (bindMobile){
				// In bind mode any school name extra is ignored, and this replaces the title that
				// initView set.
				setTitleMessage("绑定手机号");
				schoolNameText.setText("绑定此手机号和密码可以直接登录玩校");
			} else {
				// 3. 其他情况显示当前所在学校
				String noticeText="您当前所在学校：" + getString(R.string.school_customName);
				schoolNameText.setText(noticeText);
			}
		}
		
	}
	
	
	/**
	 * One dialog is reused, but its text and both listeners are reset on every call, so it always
	 * shows the latest number. "确定" starts requestBindSms before dismissing; "取消" only dismisses.
	 */
	private void showConfirmDialog(String phoneNumber){
		if (confirmDialog == null){
			confirmDialog = new MessageDialog(this);
		}
		confirmDialog.setCancelable(true);
		confirmDialog.setContentText(String.format(
				getString(R.string.message_login_confirmMessage), phoneNumber));
		confirmDialog.setPositiveButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setNegativeButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestBindSms();
				confirmDialog.dismiss();

			}
		});
		confirmDialog.show();
	}


	/**
	 * 打开绑定验证页面
	 * @param phoneNumber
	 * @param password
	 */
	private void openBindPage(String phoneNumber,String password) {
		// Started for a result with REQUEST_CODE_LOGIN so onActivityResult can see the outcome. It
		// carries type 5, the number, the password and the school id.
		Intent intent = new Intent(this, MessageLoginAndRegistActivity.class);
		intent.putExtra("BUNDLE_KEY_TYPE", 5);
		intent.putExtra("BUNDLE_KEY_PHONENUMBER",
				phoneNumber);
		intent.putExtra("BUNDLE_KEY_PASSWORD", password);
		intent.putExtra("BUNDLE_KEY_SCHOOL_ID", schoolId);
		AppUtils.startActivityForResult(this, intent, REQUEST_CODE_LOGIN);
	}
	
	/**
	 * 打开注册验证页面
	 * @param phoneNumber
	 * @param password
	 */
	private void openRegisterPage(String phoneNumber, String password) {

		// A plain start with type 2. No result comes back to onActivityResult, so bindSuccess
		// stays false on this path.
		Intent intent = new Intent(this, MessageLoginAndRegistActivity.class);
		intent.putExtra("BUNDLE_KEY_TYPE", 2);
		intent.putExtra("BUNDLE_KEY_PHONENUMBER",
				phoneNumber);
		intent.putExtra("BUNDLE_KEY_PASSWORD",
				password);
		intent.putExtra("BUNDLE_KEY_SCHOOL_ID",
				schoolId);
		AppUtils.startActivity(this, intent);
	}
	

	
	@Override
	protected int setContentViewId() {
		return R.layout.activity_register_inputphonenum;
	}

	@Override
	protected void onCreate() {
		// initView must run first: readIntentExtras writes into schoolNameText and may override
		// the title initView sets.
		initView();
		readIntentExtras();
	}

	private void initView() {
		setTitleMessage(R.string.regist_input_account);
		accountEdit = (EditText) getViewById(R.id.Activity_login_edit_account);
		accountEdit.setHint(R.string.abc_login_common_account_hint);
		passwordEdit = (EditText) getViewById(R.id.Activity_login_edit_password);
		schoolNameText = (TextView) getViewById(R.id.regist_choose_schoolName);

		clearAccountButton = (ImageView) getViewById(R.id.ibtnAccountMore);
		togglePasswordImage = (ImageView) getViewById(R.id.btnSawPassword);
		loginButton = (Button) getViewById(R.id.Activity_login_btn_login);
		loginButton.setText(R.string.btnSubmit);

		clearAccountButton.setOnClickListener(this);
		togglePasswordImage.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		
		// Shows the clear button only while the account field has text.
		accountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null || TextUtils.isEmpty(s)) {
					toggleView(clearAccountButton, false);

				} else {
					toggleView(clearAccountButton, true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Setting empty text after the watcher is attached runs it with empty text, so the clear
		// button starts hidden.
		accountEdit.setText("");
		protocolText = (TextView)getViewById(R.id.showProtocol);
		protocolCheck = (CheckBox) getViewById(R.id.checkRoule);

		// The span offsets below depend on this exact wording. The first bracketed title runs from
		// index 6 to its closing bracket at 15, so the span is 6 to 16. The second runs from 17 to
		// 28, so 17 to 29 reaches the end of the 29-character string. Any change to the text means
		// recomputing these offsets.
		SpannableString someSpannable = new SpannableString("已阅读并同意《完美企业用户协议》和《完美企业隐私保护指引》");

		// Opens the privacy-guidance page in a web view screen and is attached to the second
		// title. updateDrawState removes the underline, so only the color span marks the link.
		ClickableSpan cspan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Register_InputPhoneNumActivity.this.startActivity(
						JsMethodWebViewActivity.newIntent(Register_InputPhoneNumActivity.this,
								"完美企业隐私保护指引", "http://h5.vendor.example/file/privacy_guidance" +
										".html"));
				}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		// Opens the user-agreement page and is attached to the first title; the underline is
		// removed the same way.
		ClickableSpan cspan1 = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Register_InputPhoneNumActivity.this.startActivity(
						JsMethodWebViewActivity.newIntent(Register_InputPhoneNumActivity.this,
								"完美企业用户协议", "http://h5.vendor" +
										".example/file/agreement.html"));
				}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		someSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#feb92e")), 6, 16, Spanned
				.SPAN_EXCLUSIVE_EXCLUSIVE);
		someSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#feb92e")), 17, 29, Spanned
				.SPAN_EXCLUSIVE_EXCLUSIVE);
		someSpannable.setSpan(cspan1, 6, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		someSpannable.setSpan(cspan, 17, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		protocolText.append(someSpannable);
		// Without LinkMovementMethod the ClickableSpans would not receive taps.
		protocolText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	
	/**
	 * 根据对应的type请求对应的流程信息
	 */
	void requestBindSms() {
		// The bind flag read from the intent picks which SMS request is sent.
		if (bindMobile){
			sendVerificationCode();
		} else {
			requestRegisterSms();
		}
	}

	
	/**
	 * Bind counterpart of requestRegisterSms. It initializes DeviceUtils before reading the device
	 * id, sends the number and device id, and on success opens the bind verification page with the
	 * number and password.
	 */
	public void sendVerificationCode() {
		final String phoneNumber = accountEdit.getText().toString().trim();
		final String password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password)){
			showToastMessage("用户名和密码不能为空");
			return;
		}
		DeviceUtils.init(this);
		String deviceId = DeviceUtils.getDeviceId();
		BindMobileSendSMSReqData reqData = new BindMobileSendSMSReqData();
		reqData.setMobile(phoneNumber);
		reqData.setDeviceId(deviceId);
		requestRemoteText(reqData, this,
				new ToastProgressTaskCallback<DefaultResResult>() {
					@Override
					protected ResponseData<DefaultResResult> createResponseData(
							String jsonString) {
						return new DefaultResponseData();
					}

					@Override
					protected void success(DefaultResResult data) {
						openBindPage(phoneNumber, password);
					}
				});
	}
	
	
	@Override
	public void finish() {
		// The callback is sent before super.finish runs.
		sendBindCallback();
		super.finish();
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK carrying REQUEST_CODE_LOGIN counts as success; finish then sends the
		// callback with code 0.
		if (resultCode ==RESULT_OK && requestCode == REQUEST_CODE_LOGIN){
			bindSuccess = true;
			finish();
		} 
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtnAccountMore:
			accountEdit.setText("");
			break;
		case R.id.Activity_login_btn_login:
			final String phoneNumber = accountEdit.getText().toString().trim();
			final String password = passwordEdit.getText().toString().trim();
			// Hides the keyboard for both fields before any validation message appears.
			KeyboardUtils.hideKeyboard(accountEdit, this);
			KeyboardUtils.hideKeyboard(passwordEdit, this);
			// 注册第一步，请求注册短信验证码
			if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 11 || !phoneNumber.startsWith("1")) {
				showToastMessage("手机号码必须为1开头的11位数字");
				return;
			}
			if (TextUtils.isEmpty(password)) {
				showToastMessage("密码不能为空");
				return;
			}
			if (!NumberFormatter.isValidPassword(password)) {
				showToastMessage(R.string.abc_regist_common_password_hint);
				return;
			}
			if (!protocolCheck.isChecked()){
				Toast.makeText(this, "请阅读并同意隐私协议政策", Toast.LENGTH_SHORT).show();
				return;
			}
			showConfirmDialog(phoneNumber);
			break;
		case R.id.btnSawPassword:
			if (!passwordVisible) {
				// Switches to the visible-password variation and swaps the icon to match.
				passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				passwordVisible = true;
				togglePasswordImage.setImageResource(R.drawable.icon_input_see_light);
			} else {
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				passwordVisible = false;
				togglePasswordImage.setImageResource(R.drawable.icon_input_see_dark);
			}
			// Changing the input type can move the cursor, so it is put back at the end of the
			// password.
			Selection.setSelection(passwordEdit.getEditableText(),
					passwordEdit.getEditableText().length());
			break;

		default:
			break;
		}
	}

}
