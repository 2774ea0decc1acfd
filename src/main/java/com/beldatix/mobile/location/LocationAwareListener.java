/*
 * Adapts LocationListener for pages: each update is passed unchanged to the abstract
 * onLocationChanged that subclasses implement.
 */
package com.beldatix.mobile.location;

/**
 * 页面使用的定位监听：收到位置时调用onLocationChanged
 */
public abstract class LocationAwareListener implements LocationListener {

	@Override
	public void onLocationUpdate(LocationData location) {
		onLocationChanged(location);
	}

	protected abstract void onLocationChanged(LocationData location);
}
