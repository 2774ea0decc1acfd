/*
 * Unbinds the employee card from the logged-in user in one of two ways. With a password, the MD5
 * of the entered password is sent. On success, the cached user is marked unbound and saved, the
 * card service is stopped, a user-change broadcast is sent and RESULT_OK is returned. With SMS,
 * after the user confirms, a code request carrying the mobile and device id is sent, and then the
 * SMS login screen is opened for a result. If that screen returns OK, the service is stopped and
 * this page finishes with RESULT_OK. loginUser is loaded in onCreate and both paths read it.
 */
package com.belvaza.ui.activity.ecard;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.drarara.hce.util.DrararaVirtualCardHelper;

import com.drarara.mobile.virtualcard.utils.DeviceUtils;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.common.utils.MD5;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.support.TextProgressTaskCallback;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.ecard.UnbindEcardReqData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.rest.entities.login.UnbindSendSMSReqData;
import com.belvaza.ui.activity.MessageLoginAndRegistActivity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.MessageDialog;

/**
 * 员工卡解绑页面
 */
public class EcardUnbindActivity extends AppBaseActivity implements View.OnClickListener {
	private EditText passwordEdit;
	private Button submitButton;
	private Button sendSmsButton;
	private MessageDialog confirmDialog;
	private LoginUserResult loginUser;
	/**
	 * jumpToLogin and onActivityResult share this code to recognise the SMS screen's result.
	 */
	private static int requestCode = 1;
	/**
	 * The submit button is disabled while the request runs, and failed re-enables it. Only the MD5
	 * digest of the password goes into the request.
	 */
	private void unbindWithPassword(final String password) {
		UnbindEcardReqData request = new UnbindEcardReqData();
		request.setPassword(MD5.encode(password));
		showProgressDialog("正在请求···");
		submitButton.setEnabled(false);
		this.requestRemoteText(request, this, new TextTaskCallback<DefaultResResult>() {
			@Override
			protected void success(DefaultResResult result) {
				EcardUnbindActivity.this.closeProgressDialog();
				LoginUserResult user = BeanFactoryHelper
						.getInstance()
						.getBean(LoginUserResult.class);
				// Both bind flags on the shared user bean are cleared, and the bean is saved
				// through setUserInfo so the unbound state persists.
				user.setBindCard(false);
				user.setIsBindEcard(false);
				EcardUnbindActivity.this.getApplicationPreference().setUserInfo(user);
				//如果解绑成功要做的事
				// 1 关闭服务;
				DrararaVirtualCardHelper.stopHCEService(EcardUnbindActivity.this,5);
				// 2 变更用户信息;
				EcardUnbindActivity.this.setUserInfoChangeBroadcast(); //发送广播
				// 3更新员工卡和用户绑定信息--返回给前一页面
				Intent it=new Intent();
				// The result is set before finish so the previous page receives RESULT_OK.
				EcardUnbindActivity.this.setResult(RESULT_OK, it);
				EcardUnbindActivity.this.finish();
				//弹出提示语
				CustomToast.showText(EcardUnbindActivity.this, result.getMessage_());
			}

			@Override
			protected void failed(String errorMessage) {
				super.failed(errorMessage);
				EcardUnbindActivity.this.closeProgressDialog();
				EcardUnbindActivity.this.submitButton.setEnabled(true);
			}

			/**
			 * 通过handler更新UI
			 */
			@Override
			public void error(RemoteAccessorException e) {
				// The message is posted to handler, which closes the progress dialog and shows the
				// text in a toast. A null message shows as "null".
				super.error(e);

				Message msg=new Message();
				msg.obj=e.getMessage();
				handler.sendMessage(msg);

			}

			@Override
			protected ResponseData<DefaultResResult> createResponseData(String responseContent) {
				// Returns a new DefaultResponseData whatever responseContent holds.
				return new DefaultResponseData();
			}
		});
	}

	/**
	 * 向服务器发送短信验证码
	 */
	private void sendUnbindSms() {
		// mobile is final so the success callback can pass it to jumpToLogin.
		final String mobile = this.loginUser.getMobile();
		// DeviceUtils is initialised with this context before the device id is read.
		DeviceUtils.init(this);
		String deviceId = DeviceUtils.getDeviceId();
		UnbindSendSMSReqData request = new UnbindSendSMSReqData();
		request.setMobile(mobile);
		request.setDeviceId(deviceId);


		this.requestRemoteText(request, this, new TextProgressTaskCallback<DefaultResResult>(){
			@Override
			protected void success(DefaultResResult result) {
				EcardUnbindActivity.this.jumpToLogin(mobile);

			}

			@Override
			protected ResponseData<DefaultResResult> createResponseData(
					String responseContent) {
				return new DefaultResponseData();
			}
		});
	}

	/**
	 * 更新UI的handler
	 */
	private Handler handler = new Handler() {
		// The handler is built with the no-argument constructor while the activity is being
		// created, so its messages are handled on that thread's looper.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			EcardUnbindActivity.this.closeProgressDialog();
			Toast.makeText(EcardUnbindActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
		};
	};

	//初始化页面标题
	private void initTitle() {
		this.setTitleMessage("员工卡解绑");
	}

	//显示确认对话框
	private void showConfirmDialog(String phoneNumber) {

		// One dialog is created and reused. Its title, text and buttons are set again on every
		// call, with the phone number formatted into the confirmation text.
		if (this.confirmDialog == null) {
			this.confirmDialog = new MessageDialog(this);
		}
		this.confirmDialog.setTitleText(this.getString(R.string.message_dialog_title));
		this.confirmDialog.setCancelable(true);
		this.confirmDialog.hideLineDivider(true);
		this.confirmDialog.setContentText(String.format(this.getString(R.string.message_login_confirmMessage),phoneNumber));
		// The positive button, labelled cancel, closes the whole page. The negative button,
		// labelled confirm, sends the SMS request and dismisses the dialog.
		this.confirmDialog.setPositiveButton("取消", new View.OnClickListener() {
			public void onClick(View view) {
				EcardUnbindActivity.this.finish();
			}
		});
		this.confirmDialog.setNegativeButton("确定", new View.OnClickListener() {
			public void onClick(View view) {
				EcardUnbindActivity.this.sendUnbindSms();
				EcardUnbindActivity.this.confirmDialog.cancel();
			}
		});


		this.confirmDialog.show();
	}

	//实现短信登录的验证请求
	private void jumpToLogin(String mobile){
		/**
		 * 先进入短信验证
		 */
		Intent intent = new Intent(EcardUnbindActivity.this,MessageLoginAndRegistActivity.class);
		// The SMS screen receives type 3, the phone number and the customer id as a string.
		// getCustomId must not be null here because toString is called on it.
		intent.putExtra("BUNDLE_KEY_TYPE", 3);
		intent.putExtra("BUNDLE_KEY_PHONENUMBER",mobile);
		intent.putExtra("BUNDLE_KEY_SCHOOL_ID",loginUser.getCustomId().toString());

		AppUtils.startActivityForResult(EcardUnbindActivity.this, intent, requestCode);
	}
	//初始化页面一些组件
	private void initWidgets() {
		this.passwordEdit = ((EditText) this.getViewById(R.id.etLoginPwd));
		this.submitButton = ((Button) this.getViewById(R.id.btnSubmit));
		this.submitButton.setOnClickListener(this);
		this.sendSmsButton = ((Button) this.getViewById(R.id.btnYzmUnbind));
		this.sendSmsButton.setOnClickListener(this);
	}
	/**
	 * 短信验证界面返回后的处理
	 */
	@Override
	public void onActivityResult(int actRequestCode, int resultCode, Intent data) {
		super.onActivityResult(actRequestCode, resultCode, data);

		// Only an OK result from the SMS screen ends this page. Any other result leaves it open.
		if (actRequestCode == requestCode && resultCode == RESULT_OK) {
			DrararaVirtualCardHelper.stopHCEService(EcardUnbindActivity.this,5);
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btnSubmit:  //输入密码进行解绑
			String pwd = this.passwordEdit.getText().toString();
			// An empty password focuses the field and shows a hint instead of sending a request.
			if (StringUtils.isEmpty(pwd)) {
				this.passwordEdit.requestFocus();
				this.showToastMessage("请输入您的登录密码");
			}
			else {
				this.unbindWithPassword(pwd);
			}
			break;
		case R.id.btnYzmUnbind: //用验证码进行解绑
			this.showConfirmDialog(this.loginUser.getMobile());
		}

	}

	//程序入口
	@Override
	protected void onCreate() {
		// The logged-in user is fetched once here and used later for the mobile number and
		// customer id.
		loginUser = BeanFactoryHelper.getInstance().getBean(com.belvaza.rest.entities.login.LoginUserResult.class);
		this.initWidgets();
		this.initTitle();
	}


	@Override
	protected int setContentViewId() {
		return R.layout.ecard_unbind_to;
	}
}
