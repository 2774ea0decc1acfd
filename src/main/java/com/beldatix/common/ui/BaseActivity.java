/*
 * Base for the app's screens built on LocationSupportActivity. onCreate applies an optional theme
 * from the "theme" intent extra and the default status bar before the superclass runs, locks
 * portrait, and when an action bar exists installs a custom title view and then hides the bar.
 * User details are cached in the shared bean factory with the application preference as fallback.
 * The back key can be locked, and an opt-in multi-touch mode turns a three-finger right swipe into
 * a screen capture. Several superclass hooks throw UnsupportedOperationException here, so a
 * subclass that reaches them must override them.
 */
package com.beldatix.common.ui;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.drarara.hce.R;

import app.ecard.FolderHelper;
import app.core.AppBeanFactory;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.app.support.LocationSupportActivity;
import com.beldatix.mobile.app.support.UpdateSupportActivity;
import com.beldatix.mobile.app.update.RequestUpdater;
import com.beldatix.mobile.client.UserDetail;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.common.lib.statusbar.StatusBarUtils2;
import com.belvaza.support.UserPreference;
import com.belvaza.ui.activity.screenshot.ViewCapture;
import com.belvaza.utils.BehaviorAnalytics;

import java.lang.reflect.Field;

public abstract class BaseActivity extends LocationSupportActivity {
	
	/**
	 * Evaluated per instance, so each subclass logs under its own simple class name.
	 */
	protected final String TAG = getClass().getSimpleName();
	private TextView titleView;
	private View upView;
	
	/**
	 * Number of fingers the capture gesture tracks; touchPoints is sized from it.
	 */
	private static int pointerCount = 3;
	/**
	 * Minimum rightward travel in pixels that each tracked finger needs for the gesture to count.
	 */
	private static int SWIPE_MIN_DISTANCE = 50; 
	
	protected boolean firstLoad = true; 
	private FinishClickListener upBackClickListener = null;
	private boolean isMultiTouchMode = false;
	
	// 为true时屏蔽返回键和按键抬起事件
	protected boolean backLocked = false;
	
	public void setBackLocked(boolean backLocked) {
		this.backLocked = backLocked;
	}
	
	public void setMultiTouchMode(boolean isMultiTouchMode) {
		this.isMultiTouchMode = isMultiTouchMode;
	}
	
	/**
	 * Start positions of the tracked fingers; a non-null last slot means the gesture is armed.
	 */
	private Point[] touchPoints = new Point[pointerCount];

	@Override
	protected View createProgressBarView() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		if(isMultiTouchMode == false) {
			return super.dispatchTouchEvent(me);
		}
		LogUtils.logDebug("....... arg7.getAction() = " + me.getAction());
		// In multi-touch mode this method always returns true, and down and move events reach the
		// framework only while at most two pointers are down, so views never see them with three
		// fingers.
		switch (me.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				if(me.getPointerCount() <= 2) {
					super.dispatchTouchEvent(me);
				}
				//手指按下位置
				for(int i = 0;i < pointerCount; i++) {
					touchPoints[i] = new Point((int)me.getX(i),(int)me.getY(i));
				}
				break;

			// 多指向右滑动时截屏
			case MotionEvent.ACTION_MOVE:
				if(me.getPointerCount() <= 2) {
					super.dispatchTouchEvent(me);
				}
				if(touchPoints[pointerCount - 1] != null) {
					boolean isPass = true;
					for(int i = 0;i < pointerCount; i++) {
						int isX = (int) (me.getX(i) - touchPoints[i].x);
						int isY = (int) Math.abs((me.getY(i) - touchPoints[i].y));
						// Every finger must move right at least 50 px and at least twice its
						// vertical travel: dx 60, dy 25 passes (60 >= 50 and 60 >= 50), while dx
						// 60, dy 35 fails because 60 < 70.
						if (isX < SWIPE_MIN_DISTANCE || isX < isY *2) {
							isPass = false;
							break;
						}
					}
					if(isPass) {
						String localPath = ViewCapture.saveViewToJpeg(this,this.getWindow().getDecorView());
						doShowFeedback(localPath);
						// Clearing the last slot disarms the gesture, so one swipe gives one
						// capture until the next pointer goes down.
						touchPoints[pointerCount - 1] = null;
		    			break;		
					}
				}
				break;

			default:
				super.dispatchTouchEvent(me);
				break;
		}
		return true;
	}
	
	 private void doShowFeedback(String localPath) {
		if(localPath == null) {
			return;
		}
		// Both buttons have null listeners, so either one only dismisses the dialog.
		new AlertDialog.Builder(this)
			.setTitle(com.belvaza.enterprise.standard.R.string.screen_shot_title)
			.setMessage(com.belvaza.enterprise.standard.R.string.screen_shot_message)
			.setPositiveButton(com.belvaza.enterprise.standard.R.string.yes, null)
			.setNegativeButton(com.belvaza.enterprise.standard.R.string.no,null)
			.show();
	}


	protected final void doHideActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.hide();
		}
	}
	
	/**
	 * Called only from onCreate after getSupportActionBar() is checked for null. The inflated
	 * layout must contain R.id.action_bar_title, because setTitle writes through the titleView
	 * found here.
	 */
	private void doInitActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		final View customNav = LayoutInflater.from(this).inflate(R.layout.abc_action_bar_title_item, null);
		actionBar.setCustomView(customNav);
		actionBar.setBackgroundDrawable(getResources().getDrawable(com.belvaza.enterprise.standard.R.drawable.abc_ab_bg_light_holo));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		this.titleView = getViewById(R.id.action_bar_title,TextView.class);
		String title = getTitle().toString();
		if(StringUtils.isNotEmpty(title)) {
			this.titleView.setText(title);
		}
//		初始化取消事件
		this.upBackClickListener = new FinishClickListener();
		
		// The bar is configured and then hidden, so it stays invisible unless something shows it
		// later.
		actionBar.hide();
	}
	
	protected void doHoldUserDetailToBeanFactory(UserDetail record) {
		if(record == null) {
			throw new IllegalArgumentException();
		}
		// The cast requires BeanFactoryHelper's factory to be an AppBeanFactory, otherwise a
		// ClassCastException is thrown.
		AppBeanFactory factory = (AppBeanFactory)BeanFactoryHelper.getInstance();
		factory.putBean(UserDetail.class, record);	
	}
	
	protected final void doShowOverflowMenu() {
		try {  
		    ViewConfiguration config = ViewConfiguration.get(this);  
		    // Setting this private ViewConfiguration flag to false makes the framework treat the
		    // device as having no hardware menu key, so the action bar shows its overflow button;
		    // any reflection failure is printed and ignored.
		    Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");  
		    if(menuKeyField != null) {  
		        menuKeyField.setAccessible(true);  
		        menuKeyField.setBoolean(config, false);  
		    }  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
	}
	
	protected void doUpdateUserDetail(UserDetail record) {
		ApplicationPreference applicationPreference = this.getApplicationPreference();
		// The record is saved to preferences and also put in the bean factory, so
		// getCurrentUserDetail returns it without reading preferences.
		applicationPreference.setUserDetail(record);
		doHoldUserDetailToBeanFactory(record);
	}
	
	protected void setBaseBackButtonShow(boolean show) {
		if(this.upView != null) {
			this.upView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	
	@Override
	protected String getDownloadFolder() {
		return FolderHelper.getFileManager().getName();
	}

	protected ApplicationPreference getApplicationPreference() {
		return BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
	}
	
	protected UserPreference getUserPreference(){
		return BeanFactoryHelper.getInstance().getBean(UserPreference.class);
	}
	
	protected UserDetail getCurrentUserDetail() {
		// The bean factory copy wins; the preference copy is read only when none is held, and it
		// is not put back into the factory.
		UserDetail record = BeanFactoryHelper.getInstance().getBean(UserDetail.class);
		if(record != null) {
			return record;
		}else {
			return this.getApplicationPreference().getUserDetail();
		}
	}
	
	protected Button getConfirmButton() {
		return null;
	}
	
	@Override
	protected ProgressBar getProgressBar() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected RequestUpdater getRequestUpdater() {
		throw new UnsupportedOperationException();
	}
	
	public String getSessionId() {
		return this.getApplicationPreference().getSession();
	}

	public boolean isStatusBarColor() {
		return true;
	}
	
	@Override
	protected void navigatorToNextPage(UpdateSupportActivity.UpdateOption option) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void onBackPressed() {
		LogUtils.logDebug("......... onBackPressed()");
		if(!this.backLocked) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme and status bar are set before super.onCreate so they are in effect before the
		// superclass and subclasses build their views.
		int themeId = getIntent().getIntExtra("theme", 0);
		
		if(themeId != 0) {
			setTheme(themeId);
		}
		
		if(isStatusBarColor()) {
			StatusBarUtils2.setDefaultStatusBar(this);
		}
		
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if(getSupportActionBar() != null) {
			doInitActionBar();	
		}
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		LogUtils.logDebug("......... onKeyUp() = " + keyCode + ", keyEvent = " + keyEvent);
		if(!this.backLocked) {
			return super.onKeyUp(keyCode, keyEvent);
		}else {
			// Returning true marks every key-up as handled, so the framework's default key
			// handling is skipped while locked.
			return true;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtils.logDebug("点击了菜单按钮："+item.getItemId());
		if(item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BehaviorAnalytics.onActivityPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BehaviorAnalytics.onActivityResume(this);
	}
	
	protected void showSettingOkButton(View.OnClickListener listener) {}

	/**
	 * Replaces the framework title handling: text goes only to the custom titleView, and the call
	 * does nothing before doInitActionBar runs or when there is no action bar.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if(this.titleView != null) {
			this.titleView.setText(title);
		}
	}
	
	private class FinishClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			BaseActivity.this.finish();
		}
	}
	
}
