/*
 * Handler that logs the result of connecting to the server: 0 means connected, -9 is passed over
 * silently, and any other code is logged as a failure to reach the message server.
 */
package com.drarara.mobile.ncp.im.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.beldatix.mobile.core.util.LogUtils;

/**
 * 处理连接服务器结果的Handler
 * 
 *
 */
public class ConnectHandler extends Handler {

	private Context context;
	
	public ConnectHandler(Context context) {
		this.context = context; 
	}
	
	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case 0:
			LogUtils.logDebug("已经连接到服务器，可以聊天");
			break;
		// -9 is also the code SendTask uses when no active connection exists.
		case -9:
			break;
		default:
			LogUtils.logDebug("无法连接到即时消息服务器");
			break;
		}
	}
}
