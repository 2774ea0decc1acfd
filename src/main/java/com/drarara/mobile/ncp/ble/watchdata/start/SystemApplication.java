/*
 * At startup, registers this Application as the provider FZBaseBLEActivity reads, before the
 * framework's own onCreate runs.
 */
package com.drarara.mobile.ncp.ble.watchdata.start;

import android.app.Application;

import com.drarara.mobile.ncp.ble.watchdata.base.FZBaseBLEActivity;

public class SystemApplication extends Application {
	@Override
	public void onCreate() {
		
		FZBaseBLEActivity.setApplicationListener(new FZBaseBLEActivity.ApplicationProvider() {
			@Override
			public Application getApplication() {
				return SystemApplication.this;
			}
		});
		super.onCreate();
	}

}
