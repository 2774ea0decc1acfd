/*
 * Gives activities a shared location engine. requestLocation registers one listener per activity,
 * starts the engine if needed, sets the location type and can show a progress dialog that a daemon
 * thread closes after six seconds. The engine is one static instance, created lazily on the
 * application context and used by every subclass instance. Pausing or destroying an activity
 * removes its listener and stops the engine, while stopping it only stops the engine. On creation
 * it can ask the user once to open the location settings, with the answer kept in a stored flag.
 */
package com.beldatix.mobile.app.support;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.beldatix.mobile.core.Variable;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.location.LocationAwareListener;
import com.beldatix.mobile.location.LocationEngine;
import com.beldatix.mobile.location.NotOpenGpsException;
import com.beldatix.mobile.location.engine.DefaultLocationEngine;
import com.belvaza.support.SystemApplication;

import java.util.concurrent.TimeUnit;

/**
 * 支持定位
 */
public abstract class LocationSupportActivity extends SpeachSupportActivity {
	
	private LocationAwareListener listener = null;//定位监听
	/**
	 * Static, so it outlives each activity, and any activity that stops it stops the one instance
	 * the others also use.
	 */
	private static LocationEngine locationEngin = null;//定位引擎，使用同一个实例
	/**
	 * The waiting thread reads this when it wakes, so the value from the most recent request
	 * decides whether the dialog closes.
	 */
	private boolean showWaitDialog = true;
	private LocationSupportActivity.WaitingThread waitingThread = null;
	/**
	 * Read in onCreate, so a subclass must set it before calling super.onCreate for the prompt to
	 * appear.
	 */
	private boolean tipShowGpsSetting = false;
	
	protected void setTipShowGpsSetting(boolean tipShowGpsSetting) {
		this.tipShowGpsSetting = tipShowGpsSetting;
	}
	
	private void doStopLocationEngine(){
		if(locationEngin == null){
			return;
		}
		if(this.listener != null){
			locationEngin.removeListener(this.listener);
		}
		locationEngin.stop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		doStopLocationEngine();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		doStopLocationEngine();
	}
	
	/**
	 * Unlike onPause and onDestroy, this leaves the listener registered.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(locationEngin != null){
			locationEngin.stop();
		}
	}
	
	/**
	 * 获得定位的引擎
	 */
	private static LocationEngine getLoacationEngine(){
		// Created once, with GPS opening set to not needed; later calls return the same engine.
		if(locationEngin == null){
			locationEngin = new DefaultLocationEngine(SystemApplication.getInstance());
			locationEngin.setContext(SystemApplication.getInstance());
			locationEngin.setOpenGpsOption(LocationEngine.OpenGpsOption.NOT_NEED);
		}
		
		return locationEngin;
	}
	
	private boolean isAlreadySettingGps(){
		// Stored in Variable under local.show.GPS; it stays false until either dialog button is
		// pressed.
		return BeanFactoryHelper.getInstance().getBean(Variable.class).getBoolean("local.show.GPS", false);
	}
	
	private void setAlreadySettingGps(){
		BeanFactoryHelper.getInstance().getBean(Variable.class).putBoolean("local.show.GPS", true);
		LogUtils.logDebug("...............设置 GPS 选项，已经处理过，不再提示");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prompts only when the subclass enabled it, the prompt has not yet been answered, and the
		// engine reports network location as off.
		if(tipShowGpsSetting && !isAlreadySettingGps() && !getLoacationEngine().isNetworkEnabled()){
		      LogUtils.logDebug("弹出窗口，提示用户是否打开GPS选项");
		      showAlertDialog("GPS设置", "建议打开GPS选项以获得更好的定位体验，以后不再提示", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//去往设置界面
						setAlreadySettingGps();
						Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS"); 
			            startActivity(intent);
					}
		    	 }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setAlreadySettingGps();
						closeAlertDialog();
					}
		    	 });
			}
	}
	
	/**
	 * 发起定位请求，监听网络、GPS的定位
	 * @param listener 监听对象
	 */
	protected void requestLocation(LocationAwareListener listener){
		requestLocation(listener, LocationEngine.LocationType.GPS_AND_NETWORK, true);
	}
	
	/**
	 * 通过指定的定位方式发起定位请求，显示等待进度框
	 */
	protected void requestLocation(LocationAwareListener listener, LocationEngine.LocationType type){
		requestLocation(listener, type, true);
	}
	
	/**
	 * 启动定位
	 * @param showWaitDialog 是否显示等待进度框
	 */
	protected void requestLocation(LocationAwareListener listener, LocationEngine.LocationType type, boolean showWaitDialog){
		this.showWaitDialog = showWaitDialog;
		getLoacationEngine();
		if(locationEngin == null){
			throw new IllegalStateException("未找到定位引擎对象：locationEngine");
		}
		// A null listener returns here with nothing started, although showWaitDialog has already
		// been overwritten.
		if(listener != null){
			if(this.listener != null){
				// Only one listener per activity stays registered; the previous one is removed
				// before it is replaced.
				locationEngin.removeListener(this.listener);
			}
			this.listener = listener;
		}else{
			return;
		}
		// If the engine throws NotOpenGpsException, the steps after the throwing call are skipped
		// and the exception is only logged.
		try{
			if(!locationEngin.isRunning()){//服务已经停止了
				LogUtils.logDebug("========= requestLocation(): 定位引擎未启动，重新启动 ");
				locationEngin.start();
			}
			locationEngin.addListener(listener);
			if(showWaitDialog){
				showProgressDialog("正在获取定位数据...");
			}
			
			// Each request starts a new thread; an earlier thread that is still sleeping keeps
			// running and will also try to close the dialog.
			waitingThread = new WaitingThread();
			waitingThread.start();
			
			locationEngin.setLocationType(type);
			
		}catch(NotOpenGpsException e){
			//提示用户需要打开Gps选项
			LogUtils.logDebug("用户需要打开GPS开关，还未实现...");
			e.printStackTrace();
		}
	}
	
	/**
	 * 等待一段时间后关闭进度框
	 */
	private class WaitingThread extends Thread{
		
		public WaitingThread(){
			// Marked as a daemon so that a pending wait does not block the JVM from exiting.
			this.setDaemon(true);
		}
		
		@Override
		public void run() {
			try {
				// The wait lasts 6000 ms whether or not a fix has arrived; an interrupt ends it
				// early, and the dialog handling still runs.
				TimeUnit.MILLISECONDS.sleep(1000 * 6);//等待6秒
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			LogUtils.logDebug(".......等待线程[定位]执行完毕");
			//显示等待进度框的才需要取消
			if(showWaitDialog){
				closeProgressDialog();
			}
		}
	}
	
	/**
	 * 使用无等待进度框的方式请求定位，监听网络、GPS的定位
	 */
	protected void requestLocationWithoutDialog(LocationAwareListener listener){
		requestLocation(listener, LocationEngine.LocationType.GPS_AND_NETWORK, 
				false);
	}
	
}
