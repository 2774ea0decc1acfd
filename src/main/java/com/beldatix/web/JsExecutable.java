package com.beldatix.web;

import android.content.Intent;

/**
 * 能执行js模块的执行者
 *
 */
public interface JsExecutable extends JsBinder{
	
	/**
	 * 子类实现具体的与js交互的方法。
	 * @param method
	 * @param params 
	 * @return
	 */
	public String executeBindMethod(String method,String params);
	
	/**
	 * 执行js的方法
	 * @param functionValue
	 * @param value
	 */
	public void executeJsMethod(String functionValue,String value);
	
	/**
	 * 生命周期方法
	 */
	public void onResume();
	
	/**
	 * 生命周期方法
	 */
	public void onPause();
	
	/**
	 * 收到新的Intent时，交给子类进行处理
	 * @param intent
	 */
	public void onNewIntent(Intent intent);
	
	/**
	 * 处理startActivityForResult方法的处理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
