/*
 * Ends the user's session in a fixed order. It optionally wipes the saved login data in
 * ApplicationPreference and always replaces the current LoginUserResult bean with null. It then
 * optionally shows a toast and starts the login activity as a fresh task. Both flags default to
 * true and must be set before logout; setNeedConfirm and setPromptEnabled only switch the toast.
 */
package com.belvaza.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.LoginActivityNew;

import app.core.AppBeanFactory;

/**
 * 退出登录：清除保存的登录信息和当前用户，提示后打开登录页。
 * 调用前由页面自己结束页面、停止聊天服务等。
 */
public class LogoutHelper {

	private Activity activity;
	/** 是否清除保存的登录信息（会话、账号、密码、token） */
	private boolean clearData = true;
	/** 是否提示“已退出登录” */
	private boolean showTips = true;

	public LogoutHelper(Activity activity) {
		this.activity = activity;
	}

	public void setClearData(boolean clearData) {
		this.clearData = clearData;
	}

	public void setShowTips(boolean showTips) {
		this.showTips = showTips;
	}

	/** 同 setShowTips */
	public void setNeedConfirm(boolean needConfirm) {
		setShowTips(needConfirm);
	}

	/** 同setShowTips */
	public void setPromptEnabled(boolean promptEnabled) {
		setShowTips(promptEnabled);
	}

	/** 同logout */
	public void execute() {
		logout();
	}

	public void logout() {
		if (clearData) {
			BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).clearLoginInfo();
		}
		((AppBeanFactory) BeanFactoryHelper.getInstance()).putBean(LoginUserResult.class, null);
		if (showTips) {
			// Uses the application context so the toast is not bound to the activity being left.
			Toast.makeText(activity.getApplicationContext(), "已退出登录", Toast.LENGTH_SHORT).show();
		}
		Intent intent = new Intent(activity, LoginActivityNew.class);
		// NEW_TASK together with CLEAR_TASK removes every activity of the task, so Back cannot
		// return to pages for the logged-in user.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}
}
