/*
 * Background thread that sleeps for a fixed wait and then posts what 0 to the given handler so the
 * wait dialog can be closed. Interrupting it during the sleep ends it without posting.
 */
package com.drarara.mobile.ncp.im.group;

import android.os.Handler;
import android.os.Message;

import com.beldatix.mobile.core.util.LogUtils;

/**
 * 每次进行群操作都会开启一个等待客户端操作结果的线程
 * 
 *
 */
public class GroupOperateWaitThread extends Thread {

	/**
	 * 25 * 1000 = 25000, passed to Thread.sleep as milliseconds.
	 */
	public static final int WAIT_TIME = 25 * 1000;//等待界面显示的时间
	
	private Handler closeDialogHandler;
	
	public GroupOperateWaitThread(Handler closeHandler) {
		this.closeDialogHandler = closeHandler;
	}
	@Override
	public void run() {
		try {
			Thread.sleep(WAIT_TIME);
		} catch (InterruptedException e) {
			LogUtils.logDebug(".......... 消息发送等待线程被中断，说明操作成功");
			// Returning here skips the message below, so an interrupted wait sends no close
			// request.
			return;
		}
		Message msg = new Message();
		msg.what = 0;
		closeDialogHandler.sendMessage(msg);
	}
}
