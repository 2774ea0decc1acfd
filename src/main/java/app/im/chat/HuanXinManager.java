/*
 * Starts, logs in to and logs out of the EMChat SDK. init must run first and acts only in the
 * process whose name matches the hard-coded one; there it starts the SDK and attaches a listener
 * that logs connection changes. login either reuses an existing SDK session or fetches a username
 * and password from the app server and passes them to HxChatManager. logout closes the
 * HxChatManager side before the SDK session.
 */
package app.im.chat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.im.huanxin.GetHuanXinAccountRequest;
import com.belvaza.im.huanxin.HuanXinAccountResponse;
import com.belvaza.im.huanxin.HuanXinAccountResult;
import com.belvaza.ui.common.HxChatManager;
import com.belvaza.utils.TraceLog;

import java.util.Iterator;
import java.util.List;

public class HuanXinManager {
	public static void init(Context appContext) {
		 String processAppName = getProcessName(appContext, android.os.Process
                 .myPid());
         // 只在以包名为进程名的主进程中初始化环信SDK，其他进程直接返回

         if (processAppName == null
                 || !processAppName.equalsIgnoreCase("com.drarara.mobile.ncp")) {
             TraceLog.error("环信：enter the service process!");
             return;
         }
    	// 初始化环信SDK
    	EMChat.getInstance().init(appContext);

         // 注册一个connect，disconnect listener
         EMChatManager.getInstance().addConnectionListener(new ConnectionListener());
	}

	/**
	 * 环信登出
	 */
	public static void logout(){
		// The app-level manager is logged out first, then the SDK session; only SDK success is
		// logged, and errors are ignored.
		HxChatManager.getInstance().logout();
		
		EMChatManager.getInstance().logout(new EMCallBack() {
			
			@Override
			public void onSuccess() {
				TraceLog.error("环信----退出成功");
				
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				
			}
		});
	}
	
	/**
	 * 进行环信登录操作
	 */
	public static void login(){
		// When the SDK already holds a session, no server round trip is made; the message listener
		// is registered and the SDK is marked as initialised.
		if(EMChat.getInstance().isLoggedIn()){
			TraceLog.debug("环信已登录，不需要重新登录");
			
			HxChatManager.getInstance().registerMessageListener();
			EMChat.getInstance().setAppInited();
		}else{
			//向服务器请求环信帐号
			RemoteAccessor remoteAccessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
			GetHuanXinAccountRequest request = new GetHuanXinAccountRequest();
			// The reply arrives asynchronously; createResponseData supplies the
			// HuanXinAccountResponse that parses the body into a HuanXinAccountResult.
			remoteAccessor.sendAsync(request.getRequestMethod(), null, request.toJsonString(),
					new TextTaskCallback<HuanXinAccountResult>() {

						@Override
						protected void success(HuanXinAccountResult t) {
							//判断服务器端是否返回了用户名和密码
							if(t != null &&
									!TextUtils.isEmpty(t.getUsername()) && !TextUtils.isEmpty(t.getPassword())){
								TraceLog.verbose("获取环信用户名和密码成功");
								HxChatManager.getInstance().login(t.getUsername(), t.getPassword(), null);
							}else{
								 TraceLog.error("登录环信聊天服务器失败---");
							}
						}
						
						@Override
						protected void failed(String msg) {
							TraceLog.verbose("获取环信用户名和密码失败" + msg);
						}
						@Override
						protected ResponseData<HuanXinAccountResult> createResponseData(String content) {
							return new HuanXinAccountResponse();
						}
					});
		}
	}
	

	/**
	 * Finds the running process with this pid and returns its name. That name is first looked up
	 * as a package; if the lookup throws, as getApplicationInfo does for names that are not
	 * installed packages, the exception is swallowed, the loop continues and null is returned.
	 */
	private static String getProcessName(Context context, int pid) {
		List<ActivityManager.RunningAppProcessInfo> procInfos = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();

		Iterator<ActivityManager.RunningAppProcessInfo> i = procInfos.iterator();
		
		PackageManager pm = context.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo appProcessInfo = i
					.next();
			try {
				if (appProcessInfo.pid == pid) {
					 ApplicationInfo applicationInfo = pm.getApplicationInfo(
			                   appProcessInfo.processName,
			                   PackageManager.GET_META_DATA);  

					pm.getApplicationLabel(applicationInfo);
			        return appProcessInfo.processName;  
				}

			} catch (Exception e) {
			}
		}
		return null;
	}


	/**
	 * 连接监听listener
	 * 
	 */
	private static class ConnectionListener implements EMConnectionListener {

		@Override
		public void onDisconnected(int error) {
			// Every disconnect code is only logged; no state changes and no relogin happen here.
			if (error == -1023) {
				// 显示帐号已经被移除
				TraceLog.debug("环信：账号被移除");

			} else if (error == -1014) {
				TraceLog.debug("环信：帐号在其他设备登陆");
			} else {
				TraceLog.debug("环信：onDisconnected:" + error);
			}

		}

		@Override
		public void onConnected() {
			TraceLog.debug("环信：onConnected");
		}

	}

}
