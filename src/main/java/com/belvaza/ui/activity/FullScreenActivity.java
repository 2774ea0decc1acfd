/*
 * Activity that drops the title bar and hides the status bar before the base activity's own setup
 * runs.
 */
package com.belvaza.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏页面（无标题栏、隐藏状态栏），用于启动页
 */
public class FullScreenActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content view exists, so both window calls
		// come before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}
}
