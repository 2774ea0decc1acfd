/*
 * Shared login flow for the platform handlers, which differ only in parseBean. login starts OAuth
 * for the handler's type. A non-empty uid from the bundle leads to a profile request. A
 * status-200, non-empty profile is converted by the subclass and sent to callback.onSuccess; any
 * other profile result sends its status as text to onFailure. Authorization errors and cancels
 * produce no callback.
 */
package com.belvaza.ui.thirdlogin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public abstract class ThirdLoginHandler implements ThirdLoginProvider{
	
	/**
	 * Taken from the authorization bundle; it may be null or empty, and fetchUserInfo then stops.
	 */
	String userId;
	Activity activity;
	ThirdLoginFactory.LoginType loginType;
	ThirdLoginCallback callback;
	UMSocialService socialService;

	public ThirdLoginHandler(UMSocialService socialService,Activity activity,ThirdLoginFactory.LoginType type ){
		this.socialService = socialService;
		this.activity = activity;
		this.loginType = type;
	}
	
	@Override
	public void login(ThirdLoginCallback callback) {
		authorize(loginType);
		this.callback = callback;
	}
	
	
	/**
	 * Throws IllegalArgumentException when the service or activity is null. Only onComplete acts;
	 * the other listener methods do nothing.
	 */
	protected void authorize(final ThirdLoginFactory.LoginType loginType){
		if(socialService == null || activity == null){
			throw new IllegalArgumentException("UMSocialService or Activity can't be null ");
		}
		
		socialService.doOauthVerify(activity, loginType.getLoginType(), new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA arg0) {
				
			}
			
			@Override
			public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
				
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA arg1) {
				// A null bundle ends the flow with no callback.
				if(value != null){
					userId = value.getString("uid");
					fetchUserInfo(loginType, userId);
				}
			}
			
			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				
			}
		});
		
	}
	
	/**
	 * An empty or null uid returns silently. For any other uid the profile result decides the
	 * outcome: status 500 gives onFailure("500"), and status 200 with an empty map gives
	 * onFailure("200").
	 */
	protected void fetchUserInfo(final ThirdLoginFactory.LoginType loginType,final String userId){
		if(TextUtils.isEmpty(userId)){
			return;
		}
		
		socialService.getPlatformInfo(activity, loginType.getLoginType(), new SocializeListeners.UMDataListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int status, Map<String, Object> value) {
				if(status == 200 && value != null && !value.isEmpty()){
					ThirdLoginBean qq = parseBean(value, userId);
					callback.onSuccess(qq);
				}else{
					callback.onFailure(String.valueOf(status));
				}
			}
		});
		
	}
	
	public interface ThirdLoginCallback<T extends ThirdLoginBean>{
		/**
		 * 
		 * @param bean 第三方登陆需要的信息，具体类查看{@link ThirdLoginBean}
		 *             子类
		 */
		void onSuccess(T bean);
		
		/**
		 * 第三方登陆授权之后，获取用户信息失败时触发该方法
		 * 
		 * @param errorMessage  错误信息
		 */
		void onFailure(String errorMessage);
	}
}
