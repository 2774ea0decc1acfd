/*
 * Handler for the outcome of closing the connection: what 0 logs and clears the shared connected
 * flag, and any other value logs the error text carried in obj.
 */
package com.drarara.mobile.ncp.im.handler;

import android.os.Handler;
import android.os.Message;

import com.beldatix.mobile.core.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 处理关闭连接结果的Handler
 * 
 *
 */
public class CloseHandler extends Handler {

	/**
	 * Flag shared with whoever built this handler; only a successful close sets it to false.
	 */
	private AtomicBoolean connected;
	
	public CloseHandler(AtomicBoolean connected) {
		this.connected = connected;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			LogUtils.logDebug("连接正常关闭...");
			connected.set(false);
		} else {
			LogUtils.logDebug("关闭连接出现错误: " + msg.obj);
		}
	}
}
