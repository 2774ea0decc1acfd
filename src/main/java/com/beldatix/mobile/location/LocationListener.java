/*
 * Callback contract through which a location engine delivers each fix as LocationData.
 */
package com.beldatix.mobile.location;

/**
 * 定位引擎的位置更新监听
 */
public interface LocationListener {

	void onLocationUpdate(LocationData location);
}
