/*
 * Handler that closes the progress dialog of the activity given at construction when it gets a
 * message whose what is 0, which GroupOperateWaitThread sends after its wait.
 */
package com.drarara.mobile.ncp.im.group;

import android.os.Handler;
import android.os.Message;

import com.belvaza.ui.common.AppBaseActivity;

/**
 * 等待超时后关闭等待对话框的Handler
 * 
 *
 */
public class GroupOperateWaitHandler extends Handler {

	private AppBaseActivity baseActivity;
	
	public GroupOperateWaitHandler(AppBaseActivity activity) {
		this.baseActivity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Any other what value is ignored.
		if (msg.what == 0) {
			baseActivity.closeProgressDialog();
		}
	}
}
