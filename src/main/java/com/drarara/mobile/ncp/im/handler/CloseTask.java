/*
 * Runnable that closes the connection service through ChatUtils and reports the result to a
 * CloseHandler, as what 0 on success or as -1 with the exception message in obj.
 */
package com.drarara.mobile.ncp.im.handler;

import android.os.Message;

import com.drarara.mobile.ncp.im.ChatUtils;
import com.drarara.mobile.ncp.im.SingleLongConnectService;
import com.beldatix.mobile.core.util.LogUtils;

/**
 * 关闭连接任务 关闭连接完毕，则通知closeHandler
 * 
 *
 */
public class CloseTask implements Runnable {

	private SingleLongConnectService connectService;
	private CloseHandler closeHandler;

	public CloseTask(SingleLongConnectService connectService, CloseHandler closeHandler) {
		super();
		this.connectService = connectService;
		this.closeHandler = closeHandler;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			ChatUtils.closeConnectService(connectService);
			msg.what = 0;
		} catch (Throwable e) {
			LogUtils.logDebug("关闭连接出现错误: " + e.getMessage());
			msg.what = -1;
			msg.obj = e.getMessage();
		} finally {
			// The finally block reports on both paths; with a null handler the result is simply
			// not sent.
			if (closeHandler != null) {
				closeHandler.sendMessage(msg);
			}
		}
		
	}
	
}
