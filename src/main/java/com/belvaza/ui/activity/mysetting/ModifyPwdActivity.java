/*
 * Changes the login password, either by entering the old password or through a verification-code
 * screen. Confirm checks the fields in a fixed order (old, new, format of new, confirmation,
 * match), then sends GRZL004ReqData with the user id added only when it is non-zero. Either
 * success path, the direct request or an OK result from ModifyPwdByCaptchaActivity, runs
 * logoutAfterPasswordChange, which tears down services and login state. The eye icon switches all
 * three fields between hidden and visible text together, tracked by passwordVisible.
 */
package com.belvaza.ui.activity.mysetting;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drarara.hce.util.DrararaVirtualCardHelper;

import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.push.PushUtils;
import com.belvaza.rest.entities.BaseLoginServiceRequest;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.profile.GRZL004ReqData;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.KeyboardUtils;
import com.belvaza.utils.LogoutHelper;
import com.belvaza.utils.NumberFormatter;
import app.chat.task.UnreadSyncThread;

/**
 * 修改登录密码
 */
public class ModifyPwdActivity extends AppBaseActivity implements View.OnClickListener{
	private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
	private LoginUserResult loginUser;
	private Button confirmButton;
	private ImageView toggleView;
	private boolean passwordVisible;
	private TextView captchaLink;
	private String phone;
	private MessageDialog dialog;
	/**
	 * A value of 0 means no user id was supplied; submitNewPassword only sets the id in the
	 * request when it is non-zero.
	 */
	private Long userId=0L;

	private void showCaptchaDialog(final String mobile) {
		if (dialog == null) {
			dialog = new MessageDialog(this);
		}
		dialog.setTitleText(this.getString(R.string.message_dialog_title));
		dialog.setCancelable(true);
		dialog.hideLineDivider(true);
		dialog.setContentText(String.format(getString(R.string.message_login_confirmMessage),mobile));
		// Unlike the mobile screen, this cancel button finishes the whole activity instead of only
		// closing the dialog.
		dialog.setPositiveButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyPwdActivity.this.finish();
			}
		});
		
		dialog.setNegativeButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent= new Intent(getApplicationContext(),ModifyPwdByCaptchaActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("phone", mobile);
				// Request code 1 is not checked later; onActivityResult reacts only to the result
				// code.
				startActivityForResult(intent, 1);
				
                dialog.cancel();
			}
		});
		dialog.show();
	}
	
	

	@Override
	protected void onCreate() {
		loginUser = BeanFactoryHelper.getInstance().getBean(
				LoginUserResult.class);
		initWidgets();
		initTitle();
		try {
			// Missing extras give 0 and null; any exception here is swallowed, so the defaults
			// remain.
			userId = getIntent().getLongExtra("userId", 0);
			phone = getIntent().getStringExtra("phone");
		} catch (Exception e) {
		}
	}

	@Override
	protected int setContentViewId() {
		return R.layout.activity_app_modify_loginpwd;
	}
	
	private void initWidgets(){
		oldPwdEdit=(EditText) getViewById(R.id.etOldPwd);
		newPwdEdit=(EditText) getViewById(R.id.etNewPwd);
		confirmPwdEdit =(EditText) getViewById(R.id.etNewPwdConfirm);
		confirmButton =(Button) getViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(this);
		captchaLink=(TextView) getViewById(R.id.tv_to_captcha);
		captchaLink.setOnClickListener(this);
		toggleView=(ImageView) getViewById(R.id.btnSawPassword);
		toggleView.setOnClickListener(this);
	}
	
    private void initTitle(){
    	setTitleMessage("修改登录密码");
    }

    /**
     * 密码修改成功后注销
     */
    protected void logoutAfterPasswordChange() {
        try {
            showToastMessage("密码修改成功！请重新登录");
            finishActivity();
            SystemApplication.stopChatService(this);
            UnreadSyncThread.getInstance().stop();
            SystemApplication.placeholderInit();
            DrararaVirtualCardHelper.stopHCEService(this, 5);
            cleanAndExitApp();
            getApplicationPreference().clearLoginInfo();
            LogoutHelper logoutHelper = new LogoutHelper(this);
            logoutHelper.setShowTips(false);
            logoutHelper.logout();
			PushUtils.getPushInstance().stopPush();
            getApplicationPreference().setUserInfo(null);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result from a launched activity starts the logout, whatever the request code.
		if (resultCode == RESULT_OK)
			logoutAfterPasswordChange();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			String oldPwd = oldPwdEdit.getText().toString();
	        String newPassword  = newPwdEdit.getText().toString();
	        String confirmPassword = confirmPwdEdit.getText().toString();
	        //1.取消键盘
	        KeyboardUtils.hideKeyboard(oldPwdEdit, this);
	        KeyboardUtils.hideKeyboard(newPwdEdit,this);
	        KeyboardUtils.hideKeyboard(confirmPwdEdit,this);
	        if (StringUtils.isEmpty(oldPwd)) {
	        	oldPwdEdit.requestFocus();
	        	this.showToastMessage("原始密码为空，请输入");
	            return;
	        }
	        if(StringUtils.isEmpty(newPassword)){
	        	newPwdEdit.requestFocus();
	        	this.showToastMessage("请输入新密码");
	            return;
	        }
	        // Only the new password is checked against the format rule; the old one only has to be
	        // non-empty.
	        if(!NumberFormatter.isValidPassword(newPassword)){
				this.showToastMessage(R.string.abc_regist_common_password_hint);
				return;
	        }
	         if (StringUtils.isEmpty(confirmPassword)) {
	        	 confirmPwdEdit.requestFocus();
	        	 this.showToastMessage("请输入确认新密码");
	            return;
	        }
	        	 
	        if (!newPassword.equals(confirmPassword)) {
	        	confirmPwdEdit.requestFocus();
	            showToastMessage("确认密码与新密码不一致，请确认！");
	            return;
	        }
	        
			// The fields are read again here; they hold the same values that were just validated.
			submitNewPassword(oldPwdEdit.getText().toString(), newPwdEdit.getText().toString());
			break;
		case R.id.btnSawPassword:
			// Each flag combines the text class with a visible or password variation, and the icon
			// shows which state is current.
			if (!passwordVisible) {
				oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				confirmPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				passwordVisible = true;
				toggleView.setImageResource(R.drawable.icon_input_see_light); 
			} else {
				oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				confirmPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				passwordVisible = false;
				toggleView.setImageResource(R.drawable.icon_input_see_dark); 
			}
			break;
		case R.id.tv_to_captcha:
			 // The phone passed in the intent takes priority; without it, the logged-in user's
			 // mobile is used, or an empty string if no user was loaded.
			 if(TextUtils.isEmpty(phone)){
				 phone=loginUser==null?"":loginUser.getMobile();
			 }
			 showCaptchaDialog(phone);
			break;
		}
	}

	/**
	 * 更新用户密码
	 */
	protected void submitNewPassword(String oldPassword, String newPassword) {
		BaseLoginServiceRequest requestParam  = new GRZL004ReqData(oldPassword,newPassword);
		// The Long is unboxed and compared with 0, the default left when no id was passed.
		if(userId!=0){
			requestParam.setUserid(userId);
		}
		
		requestRemoteText(requestParam, getBaseContext(), new TextTaskCallback<DefaultResResult>() {
			
			@Override
			protected ResponseData<DefaultResResult> createResponseData(String t) {
				return new DefaultResponseData();
			}
			
			@Override
			protected void success(DefaultResResult successResponseData) {
				logoutAfterPasswordChange();
			}
			
		});
	}
		
}
