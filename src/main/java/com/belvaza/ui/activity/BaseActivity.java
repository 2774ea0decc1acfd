/*
 * Base activity that registers each instance with the AppManager singleton in onCreate. It also
 * offers shared helpers for toasts, logging, view lookup and fetching beans from
 * BeanFactoryHelper.
 */
package com.belvaza.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.support.UserPreference;
import com.belvaza.ui.common.AppManager;
import com.belvaza.ui.widget.CustomToast;

public class BaseActivity extends Activity
{

	private AppManager delegate;

	protected void showCustomToast(String text)
	{

		CustomToast.showText(getApplicationContext(), text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Subclasses must call super.onCreate so the activity is pushed onto AppManager.
		delegate = AppManager.getInstance();
		delegate.pushActivity(this);
	}

	/**
	 * 取得终端首选项
	 */
	protected ApplicationPreference getAppPreference()
	{
		// Each getter asks BeanFactoryHelper afresh and keeps no copy, so it returns whatever bean
		// is registered at call time, for example the LoginUserResult stored after login.
		return BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
	}

	protected LoginUserResult getLoginUser()
	{
		return BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
	}

	protected UserPreference getSupportService()
	{
		return BeanFactoryHelper.getInstance().getBean(UserPreference.class);
	}
	
	protected <T extends View> T findView(int resId){
		return findViewById(resId);
	}
	
	protected void logInfo(String message) {
		// The tag is the runtime subclass name, not BaseActivity.
		logInfoWithTag(getClass().getName(), message);
	}
	
	protected void logInfoWithTag(String tag,String message) {
		Log.i(tag, message);
	}
	
	protected void showShortToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
	protected void showToastResId(int resId) {
		showCustomToast(getResources().getString(resId));
	}
	
}
