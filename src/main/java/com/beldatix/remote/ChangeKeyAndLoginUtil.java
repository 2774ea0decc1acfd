/*
 * Runs a key exchange with the server and then logs back in with the stored token.
 * changeKeyAndLogin builds a fresh RSA key pair and sends the public key through an
 * HttpRemoteAccessor that allows unauthenticated calls and uses a KeyExchangeRequest coder. On a
 * reply it stores the new session and app key in ApplicationPreference. The same accessor then
 * switches to a PreferenceDesCoder, and loginWithToken sends a type "3" login with the saved login
 * name and token. Success stores the new token and user and signals that the network is back;
 * failure sends the user to LandPageActivity on the main thread.
 */
package com.beldatix.remote;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.support.HttpRemoteAccessor;
import com.belvaza.rest.entities.login.ChangeKeyReqData;
import com.belvaza.rest.entities.login.ChangeKeyResponseData;
import com.belvaza.rest.entities.login.ChangeKeyResult;
import com.belvaza.rest.entities.login.LoginReqData;
import com.belvaza.rest.entities.login.LoginResponseData;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.activity.LandPageActivity;
import com.belvaza.utils.PreferenceDesCoder;
import com.belvaza.utils.KeyExchangeRequest;
import com.belvaza.utils.RsaKeyUtil;
import com.belvaza.utils.TraceLog;

import java.util.Map;

/**
 * 更换加密秘钥并根据token重新登录
 */
public class ChangeKeyAndLoginUtil {
	
	private static final int MSG_RELOGIN = 1;
	
	public static void changeKeyAndLogin(Boolean isNetworkConnectExeception){
		synchronized (isNetworkConnectExeception) {
			try {
				// Nothing happens when false; both task classes pass
				// SystemApplication.isNetworkDisconnected() here.
				if (isNetworkConnectExeception) {
					Map<String, Object> clientKeyPair = RsaKeyUtil.generateKeyPairMap();
					String clientPrivateKey = RsaKeyUtil.getPrivateKeyString(clientKeyPair);
					String clientPublicKey = RsaKeyUtil.getPublicKeyString(clientKeyPair);
					// 请求服务器变更公钥
					HttpRemoteAccessor remoteAccessor = new HttpRemoteAccessor() {
						@Override
						public boolean isAllowUnauthenticated() {
							return true;
						}
					};
					ApplicationPreference settings = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
					// The server URL from preferences is passed as the session id for this
					// exchange.
					remoteAccessor.setSessionId(settings.getServerUrl());
					remoteAccessor.setByteCoder(new KeyExchangeRequest(clientPublicKey, clientPrivateKey));
					remoteAccessor.setContext(BaseApp.getInstance());
					ChangeKeyReqData changeKeyReqData = new ChangeKeyReqData();
					changeKeyReqData.setKey(clientPublicKey);
					ChangeKeyResponseData responseData = new ChangeKeyResponseData();
					ChangeKeyResult keyInfo = remoteAccessor.execute(changeKeyReqData.getRequestMethod(), null,
							changeKeyReqData.toJsonString(), responseData);
					// A null result skips the login, leaving the previous session and key in
					// preferences.
					if (keyInfo != null) {
						settings.setSession(keyInfo.getSession());
						settings.setAppKey(keyInfo.getKey());
	
						// The login request uses a new PreferenceDesCoder created only after the
						// new session and key have been stored.
						remoteAccessor.setByteCoder(new PreferenceDesCoder());
						loginWithToken(settings, remoteAccessor);
					}
				}
			} catch (Exception e) {
				// Failures here and in loginWithToken are printed and logged but not rethrown, so
				// the calling task goes on with its own request.
				e.printStackTrace();
				TraceLog.error(e.getMessage());
			}
		}
	}
	
	private static void loginWithToken(final ApplicationPreference settings ,final RemoteAccessor remoteAccessor){
		// 根据token重登录
    
    	String userName = settings.getLoginName();
    	String token = settings.getToken();
    		
    	LoginReqData loginReqData = new LoginReqData();
    	loginReqData.setType("3");
    	loginReqData.setUserName(userName);
    	loginReqData.setToken(token);
		LoginResponseData responseData = new LoginResponseData();
		// Sent through the caller's accessor, which now uses the DES coder set just before.
		LoginUserResult userInfo = remoteAccessor.execute (loginReqData.getRequestMethod(), null,loginReqData.toJsonString(),responseData);
		if (userInfo != null) {
			settings.setToken(userInfo.getToken());
			settings.setUserInfo(userInfo);
			// Clearing the flag stops later tasks from repeating the key change.
			SystemApplication.setNetworkDisconnected(false);
			// 启动服务
			SystemApplication.startChatServiceDelayed();
			
			// 发送网络恢复广播
			SystemApplication.sendNetRestoreBroadcast();
		} 
		else {
			// 重新登录失败, 直接退出到登录页面
			new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					if(msg.what == MSG_RELOGIN){
						// The flag is cleared on failure too, so later requests do not retry the
						// exchange before the user logs in again.
						SystemApplication.setNetworkDisconnected(false);
						Intent intent = new Intent();  
						// NEW_TASK lets a context outside an activity start the page, and
						// CLEAR_TOP removes activities above an existing LandPageActivity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
						intent.setClass(BaseApp.getInstance(), LandPageActivity.class);  
						AppUtils.startActivity(BaseApp.getInstance(), intent);
					}
				};
			}.sendEmptyMessage(MSG_RELOGIN);
		}
	}
}
