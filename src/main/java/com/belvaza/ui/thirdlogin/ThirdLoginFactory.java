/*
 * Singleton entry point for third-party login that delegates each platform to its own handler
 * class. Every getInstance call re-runs SDK setup with the given activity and keeps that activity
 * and the service in static fields. login then builds a QQ, Sina or WeChat handler around them and
 * starts it with the caller's callback. WeChat is attempted only when its app is found on the
 * device.
 */
package com.belvaza.ui.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.belvaza.ui.widget.CustomToast;

import java.util.List;

public class ThirdLoginFactory {
	private static ThirdLoginFactory instance;
	private LoginType loginType;
	/**
	 * Static and replaced on each getInstance, so handlers built by a later login use whichever
	 * activity was passed last.
	 */
	private static Activity activity;
	private static UMSocialService socialService;
	
	public enum LoginType{
		WEIXIN(SHARE_MEDIA.WEIXIN),
		QQ(SHARE_MEDIA.QQ),
		SINA(SHARE_MEDIA.SINA);
		
		private SHARE_MEDIA media;
		LoginType(SHARE_MEDIA media){
			this.media = media;
		}
		
		public SHARE_MEDIA getLoginType(){
			return this.media;
		}
	}
	
	private ThirdLoginFactory(){
		
	}
	

	
	/**
	 * 单例，每次获取时都会用传入的activity重新初始化SDK
	 */
	public static ThirdLoginFactory getInstance(Activity a){
		if(instance == null){
			instance = new ThirdLoginFactory();
		}
		
		initSdk(a);
		
		return instance;
	}
	
	/**
	 * Mirrors the activity's SDK setup: WeChat and QQ handlers are added to the SDK, and a Sina
	 * SSO handler is set on the service config.
	 */
	private static void initSdk(Activity a){
		ThirdLoginFactory.activity = a;
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
		
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(ThirdLoginFactory.activity,
				"YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		// qq
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(ThirdLoginFactory.activity,
				"YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		/**设置新浪SSO handler*/
		socialService.getConfig().setSsoHandler(new SinaSsoHandler());
	}
	
	
	/**
	 * Scans every installed package for an exact match on the WeChat package name. A null context,
	 * a null list or an empty list all give false.
	 */
	public static boolean isWeixinInstalled(Context ctx){
		if(ctx == null){
			return false;
		}
		List<PackageInfo> packageInfo = ctx.getPackageManager().getInstalledPackages(0);
		if (packageInfo != null && packageInfo.size() > 0) {
			for (int i = 0; i < packageInfo.size(); i++) {
				String appName = packageInfo.get(i).packageName;
				if (appName.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Records the requested type first, so getLoginType2 reports it even when a WeChat attempt
	 * stops early.
	 */
	public void login(LoginType loginType,ThirdLoginHandler.ThirdLoginCallback callback){
		this.loginType = loginType;
		ThirdLoginProvider provider = null ;
		if(loginType == LoginType.QQ){
			provider = new ThirdLoginQqHandler(socialService, ThirdLoginFactory.activity, LoginType.QQ);
		}else if(loginType == LoginType.SINA){
			provider = new ThirdLoginSinaHandler(socialService, ThirdLoginFactory.activity, LoginType.SINA);
		}else if(loginType == LoginType.WEIXIN){
			// Without the app, the user gets a toast and the method returns before any handler
			// exists, so the callback is never invoked.
			if(!isWeixinInstalled(ThirdLoginFactory.activity)){
				CustomToast.showText(ThirdLoginFactory.activity, "请先安装微信" );
				return;
			}
			
			provider = new ThirdLoginWeixinHandler(socialService, ThirdLoginFactory.activity, LoginType.WEIXIN);
		}
		
		provider.login(callback);
		
	}
	
	public LoginType getLoginType2(){
		return loginType;
	}
	
	public UMSocialService getSocialService(){
		return socialService;
	}
	
}
