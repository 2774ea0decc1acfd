/*
 * Signs a user in through QQ, Sina or WeChat and then against the app's own server. loginByType
 * picks the platform and authorize hands the request and a callback to the shared
 * ThirdLoginFactory. On success each callback passes the platform id, a type code, a display name
 * and an avatar URL to loginRemote. loginRemote sends the id to the server: an accepted login
 * stores the token and user and opens IndexActivity, while a rejected one opens the registration
 * school picker with the same data. onActivityResult forwards SSO results to the factory's
 * matching handler, so a subclass that overrides it must call super.
 */
package com.belvaza.ui.thirdlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.umeng.socialize.sso.UMSsoHandler;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.app.ui.AbstractActivity;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.remote.RemoteAccessorException;
import com.belvaza.rest.entities.login.LoginReqData;
import com.belvaza.rest.entities.login.LoginResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.IndexActivity;
import com.belvaza.ui.activity.Register_SelectSchool1Activity;
import com.belvaza.ui.common.AppBaseActivity;
import com.belvaza.ui.thirdlogin.ThirdLoginFactory;
import com.belvaza.ui.thirdlogin.ThirdLoginFactory.LoginType;
import com.belvaza.ui.thirdlogin.ThirdLoginHandler;
import com.belvaza.ui.thirdlogin.ThirdLoginQQ;
import com.belvaza.ui.thirdlogin.ThirdLoginSina;
import com.belvaza.ui.thirdlogin.ThirdLoginWeiXin;

import app.chat.task.SplashDownloader;
import app.chat.task.ToastProgressTaskCallback;

/**
 * 第三方登陆基类
 */
public abstract class BaseThirdLoginActivity extends AppBaseActivity {
	
	/** 第三方登陆工厂 */
	private ThirdLoginFactory loginFactory;
	
	/**
	 * 按类型发起第三方登录，支持QQ、新浪、微信
	 * @param type 登录类型
	 */
	protected void loginByType(LoginType type) {
		// Each branch gives authorize a callback typed for that platform's result, and the fields
		// read differ: WeChat supplies nickname and headimgurl, the others screen name and profile
		// image URL. A type not matched here does nothing.
		if (type == LoginType.QQ) {
			authorize(LoginType.QQ,new ThirdLoginHandler.ThirdLoginCallback<ThirdLoginQQ>() {

				@Override
				public void onSuccess(ThirdLoginQQ data) {
					loginRemote(data.getThirdLoginId(),"6",data.getScreen_name(), data.getProfile_image_url());
				}

				@Override
				public void onFailure(String msg) {
					
				}
			});
		} else if (type == LoginType.SINA) {
			authorize(LoginType.SINA, new ThirdLoginHandler.ThirdLoginCallback<ThirdLoginSina>() {

				@Override
				public void onSuccess(ThirdLoginSina data) {
					loginRemote(data.getThirdLoginId(),"5", data.getScreen_name(), data.getProfile_image_url());
				}

				@Override
				public void onFailure(String msg) {
					
				}
			});
		} else if (type == LoginType.WEIXIN) {
			authorize(LoginType.WEIXIN, new ThirdLoginHandler.ThirdLoginCallback<ThirdLoginWeiXin>() {

				@Override
				public void onSuccess(ThirdLoginWeiXin data) {
					loginRemote(data.getThirdLoginId(),"4", data.getNickname(), data.getHeadimgurl());
				}

				@Override
				public void onFailure(String msg) {

				}
			});
		}
	}
	
	/**
	 * Built with the default constructor, so it belongs to the thread that created the activity;
	 * error() posts the failure text here and the toast is shown on that thread.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseThirdLoginActivity.this.showToastMessage(String.valueOf(msg.obj));
		}
	};
	
	/**
	 * Only the id and type code go to the server; nickName and headimgurl are kept for the
	 * registration screen in case the server does not accept the login.
	 */
	protected void loginRemote(final String thirdLoginId,final String type,final String nickName,final String headimgurl) {
		LoginReqData loginReq = new LoginReqData();
		loginReq.setType(type);
		loginReq.setUnionid(thirdLoginId);
		requestRemoteText(loginReq, this, new ToastProgressTaskCallback<LoginUserResult>() {

			@Override
			protected ResponseData<LoginUserResult> createResponseData(String responseText) {

				// Supplies the object the task callback fills from the reply; responseText itself
				// is not read here.
				return new LoginResponseData();
			}

			@Override
			public void error(RemoteAccessorException e) {
				// A remote error goes through messageHandler instead of calling showToastMessage
				// directly, so the text is shown on the handler's thread.
				Message msg = new Message();
				msg.obj = e.getMessage();
				messageHandler.sendMessage(msg);
			}
			
			@Override
			protected void failed(String errorCode) {
				//第三方账号登录失败时，跳转到注册流程的选择学校页面
				AppUtils.startActivity(BaseThirdLoginActivity.this, Register_SelectSchool1Activity.createThirdLoginIntent(BaseThirdLoginActivity.this, type,thirdLoginId,nickName,headimgurl));
			}

			@Override
			protected void success(LoginUserResult data) {
				// A third-party sign-in has no password, so the stored one is blanked and the
				// server's token and user record are saved in its place before the next screen is
				// opened.
				getApplicationPreference().setPassword("");
				getApplicationPreference().setToken(data.getToken());
				getApplicationPreference().setUserInfo(data);
                new SplashDownloader().downloadSplashAsync(data.getSchoolFlashPicPath(), getApplicationContext());
				addLoginUserBeanToFactory(data);
				AbstractActivity.clearActivitiesFromStack(BaseThirdLoginActivity.this);
				openActivity(IndexActivity.class);
				finish();
			}
		});
	}
	
	/**
	 * The factory keeps the screen that got it last, so this screen gets it again before it signs in.
	 */
	protected void authorize(LoginType type,ThirdLoginHandler.ThirdLoginCallback callback) {
		// loginFactory is replaced on every call, so onActivityResult routes to the factory used
		// by the latest authorization.
		loginFactory = ThirdLoginFactory.getInstance(this);
		loginFactory.login(type, callback);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A request code with no SSO handler in the factory config is ignored; a matching handler
		// receives the raw request code, result code and intent to complete authorization.
		if (null != loginFactory) {
			UMSsoHandler mSsoHandler = loginFactory.getSocialService()
					.getConfig().getSsoHandler(requestCode);
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting the factory here means loginFactory is already set when a result reaches
		// onActivityResult, even if authorize has not run in this instance.
		loginFactory = ThirdLoginFactory.getInstance(this);
	}
}
