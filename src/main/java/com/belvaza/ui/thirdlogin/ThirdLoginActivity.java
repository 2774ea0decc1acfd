/*
 * Base activity that signs users in with WeChat, QQ or Sina through the social SDK and returns a
 * platform-specific profile bean. onCreate builds the shared socialService and registers each
 * platform's handler. Each login method records the chosen type, starts OAuth with doOauthVerify
 * and, when the returned bundle holds a non-empty uid, requests the profile with getPlatformInfo.
 * That profile map and the uid are turned into a bean for the caller's listener. onActivityResult
 * passes SSO results back to the handler registered for the request code. Only the QQ flow also
 * reports to statusListener.
 */
package com.belvaza.ui.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.belvaza.ui.common.AppBaseActivity;

import java.util.Map;

public abstract class ThirdLoginActivity extends AppBaseActivity {
	
	/**
	 * Assigned in onCreate, so every login method and onActivityResult need onCreate to have run
	 * first.
	 */
	protected UMSocialService socialService;
	
	/**
	 * Null until a login method runs. The nested listeners read this field rather than a local
	 * copy, so it must still hold the same type when the profile request is made.
	 */
	private ThirdLoginType loginType;
	
	/**
	 * Maps each login option to the SDK media constant that is passed to both doOauthVerify and
	 * getPlatformInfo.
	 */
	public enum ThirdLoginType {
		WEIXIN(SHARE_MEDIA.WEIXIN),
		QQ(SHARE_MEDIA.QQ),
		SINA(SHARE_MEDIA.SINA);
		
		private SHARE_MEDIA media;
		ThirdLoginType(SHARE_MEDIA media){
			this.media = media;
		}
		
		public SHARE_MEDIA getThirdLoginType(){
			return this.media;
		}
	}
	public interface ThirdLoginResultListener<T extends ThirdLoginBean> {
		
		/**
		 * 
		 * @param bean 第三方登陆需要的信息，具体类查看{@link ThirdLoginBean}
		 *             子类
		 */
		void onSuccess(T bean);
		
		/**
		 * 第三方登陆授权失败时触发该方法
		 * 
		 * @param errorMessage  错误信息
		 */
		void onFailure(String errorMessage);
	}
	/**
	 * 第三方登录授权状态监听（目前仅在QQ登录时回调）
	 */
	public interface LoginStatusListener{
		/**
		 * 授权出错时回调
		 * @param errorMessage 异常信息
		 */
		void onError(String errorMessage);
		
		/**
		 * 授权成功并拿到用户id时回调
		 * @param userId 第三方平台的用户id
		 */
		void onAuthorized(String userId);
	}
	
	/**
	 * Read only by loginQq; while null, that flow makes no status callbacks.
	 */
	private LoginStatusListener statusListener;

	/**
	 * Registers the WeChat and QQ handlers with their app credentials and puts a Sina SSO handler
	 * on the service config. onActivityResult later finds that handler by request code.
	 */
	private void initSocialSdk(){
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(ThirdLoginActivity.this,
				"YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		
		// qq
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ThirdLoginActivity.this,
				"YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		
		/**设置新浪SSO handler*/
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());
		
	}
	
	/**
	 * @param activity 三方登录注入的activity，一般为调起三方登录的activity
	 * @param listener 用户登录回调监听
	 */
	protected void loginWeiXin(final Activity activity,final ThirdLoginResultListener<ThirdLoginWeiXin> listener){
		loginType = ThirdLoginType.WEIXIN;
		// Only a non-empty uid with a status-200, non-empty profile reaches onSuccess. Cancel or an
		// empty uid produce no callback. An authorization error, or any other profile outcome (its
		// status as text), calls onFailure.
		socialService.doOauthVerify(activity, loginType.getThirdLoginType(), new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA arg0) {
					}
					@Override
					public void onError(SocializeException e, SHARE_MEDIA s) {
						if (listener != null) {
							listener.onFailure(e.getMessage());
						}
					}
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						final String userId = value.getString("uid");
						
						if(!TextUtils.isEmpty(userId)){
							
							socialService.getPlatformInfo(activity, loginType.getThirdLoginType(),
									new SocializeListeners.UMDataListener() {
								
								@Override
								public void onStart() {
								}
								
								@Override
								public void onComplete(int status, Map<String, Object> info) {
									if (status == 200 && info != null && !info.isEmpty()) {
										// The profile map carries no auth uid, so the uid from the
										// authorization bundle is passed in and merged into the
										// bean.
										ThirdLoginWeiXin weiXin = ThirdLoginWeiXin.transformFromMap(info, userId);
										if (listener != null) {
											listener.onSuccess(weiXin);
										}
									} else if (listener != null) {
										listener.onFailure(String.valueOf(status));
									}
								}
							});
						}
					}
					@Override
					public void onCancel(SHARE_MEDIA arg0) {
					}
				});
	}
	
	/**
	 * Returns the enum constant name, e.g. "QQ" after loginQq. loginType is null before any login,
	 * so a call made earlier throws NullPointerException.
	 */
	protected String getLoginTypeName(){
		return loginType.name();
	}
	
	protected ThirdLoginType getLoginType(){
		return loginType;
	}
	/**
	 * 设置状态监听，传入null时保留原有监听
	 * @param statusListener 状态监听
	 */
	protected void setStatusListener(LoginStatusListener statusListener) {
		if(statusListener!=null){
			this.statusListener = statusListener;
		}
	}


	/**
	 * SSO logins finish by returning to this activity. Request codes with no registered handler
	 * are left to the superclass alone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**将授权结果交给对应的SSO handler处理 */
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Runs before super.onCreate, so socialService is already set when the superclass and any
		// subclass continue their creation.
		initSocialSdk();
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Follows the same path as loginWeiXin: an auth error or a non-200 or empty profile calls
	 * onFailure, cancel or an empty uid calls nothing, and a good profile calls onSuccess with a
	 * ThirdLoginQQ.
	 */
	protected void loginQq(final Activity activity, final ThirdLoginResultListener<ThirdLoginQQ> listener){
		loginType = ThirdLoginType.QQ;
		socialService.doOauthVerify(activity, loginType.getThirdLoginType(), new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

				if (listener != null) {
					listener.onFailure(e.getMessage());
				}
				
				// The status listener gets the same message after the result listener.
				if(statusListener!=null){
					statusListener.onError(e.getMessage());
				}
				
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				final String userId = value.getString("uid");
				
				if(!TextUtils.isEmpty(userId)){
					
					socialService.getPlatformInfo(activity, loginType.getThirdLoginType(),
							new SocializeListeners.UMDataListener() {
						
						@Override
						public void onStart() {
						}
						
						@Override
						public void onComplete(int status, Map<String, Object> data) {
							if (status == 200 && data != null && !data.isEmpty()) {
								ThirdLoginQQ qq = ThirdLoginQQ.transformFromMap(data, userId);
								
								if (listener != null) {
									listener.onSuccess(qq);
								}
							} else if (listener != null) {
								listener.onFailure(String.valueOf(status));
							}
						}
					});
					
					// Fires as soon as the profile request is issued, without waiting for its
					// result, so onAuthorized can still be followed by onFailure.
					if(statusListener!=null){
						statusListener.onAuthorized(userId);
					}
				}	
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}
	
	/**
	 * Same flow as loginWeiXin, with no status listener: an auth error or a bad profile calls
	 * onFailure, cancel or an empty uid calls nothing.
	 */
	protected void loginSina(final Activity activity, final ThirdLoginResultListener<ThirdLoginSina> listener){
		loginType = ThirdLoginType.SINA;
		socialService.doOauthVerify(activity, loginType.getThirdLoginType(), new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA arg0) {
				
			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				if (listener != null) {
					listener.onFailure(e.getMessage());
				}
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				final String userId = value.getString("uid");
				if(!TextUtils.isEmpty(userId)){
					socialService.getPlatformInfo(activity, loginType.getThirdLoginType(), new SocializeListeners.UMDataListener() {
						
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onComplete(int status, Map<String, Object> info) {
							// A reply with status 200 but an empty map still fails, and onFailure
							// receives "200".
							if (status == 200 && info != null && !info.isEmpty()) {
								ThirdLoginSina sina = ThirdLoginSina.transformFromMap(info, userId);
								if (listener != null) {
									listener.onSuccess(sina);
								}
							} else if (listener != null) {
								listener.onFailure(String.valueOf(status));
							}
						}
					});
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				
			}
		});
	}
	
	
}
