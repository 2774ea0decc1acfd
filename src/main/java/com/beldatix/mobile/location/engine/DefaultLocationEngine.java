/*
 * Wraps the platform LocationManager as a LocationEngine. start registers one shared system
 * listener for GPS, network or both, based on the location type and which providers are enabled.
 * Each fix becomes LocationData, gets a city when the geocoder resolves one, and goes to every
 * registered listener. Interval and GPS option are read only at start, so changing them takes
 * effect on the next start. setLocationType restarts a running engine by itself.
 */
package com.beldatix.mobile.location.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.beldatix.mobile.location.LocationData;
import com.beldatix.mobile.location.LocationEngine;
import com.beldatix.mobile.location.LocationListener;
import com.beldatix.mobile.location.NotOpenGpsException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 基于系统LocationManager的定位引擎：按定位方式注册GPS和/或网络定位，
 * 每次位置更新通知全部监听（能解析地址时带上城市）
 */
@SuppressLint("MissingPermission")
public class DefaultLocationEngine implements LocationEngine {
	private Context context;
	private LocationManager manager;
	/**
	 * Copy-on-write, so a listener can add or remove listeners inside its own callback without
	 * disturbing the loop that is notifying.
	 */
	private final List<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();
	private LocationType locationType = LocationType.GPS_AND_NETWORK;
	private OpenGpsOption openGpsOption = OpenGpsOption.NOT_NEED;
	/**
	 * Milliseconds passed to the system as the minimum time between updates; setInterval never
	 * lets it drop below minInterval.
	 */
	private int interval = minInterval;
	private boolean running = false;
	/**
	 * The provider registered last by start. stop does not clear it, and requestLocation reads it.
	 */
	private String providerName;

	/**
	 * This one instance is registered for every provider, so the single removeUpdates call in stop
	 * cancels both.
	 */
	private final android.location.LocationListener systemListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			notifyListeners(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public DefaultLocationEngine(Context context) {
		setContext(context);
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void setListener(LocationListener listener) {
		// Replaces every existing listener with this one.
		listeners.clear();
		listeners.add(listener);
	}

	@Override
	public void addListener(LocationListener listener) {
		// Skips a listener that is already present, so adding it twice never doubles its
		// notifications.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(LocationListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void setLocationType(LocationType type) {
		this.locationType = type;
		// Restarting applies the new type at once. If the restart throws because GPS is off under
		// FORCE_OPEN, the engine is left stopped with running false.
		if (running) {
			stop();
			try {
				start();
			} catch (NotOpenGpsException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void start() throws NotOpenGpsException {
		if (manager == null) {
			return;
		}
		boolean gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// FORCE_OPEN fails only when the type could use GPS, so NETWORK_ONLY never throws. The
		// check runs before any registration, so a throw leaves nothing half-registered.
		if (openGpsOption == OpenGpsOption.FORCE_OPEN && !gpsEnabled && locationType != LocationType.NETWORK_ONLY) {
			throw new NotOpenGpsException("GPS未打开");
		}
		if (locationType != LocationType.NETWORK_ONLY && gpsEnabled) {
			providerName = LocationManager.GPS_PROVIDER;
			// A minimum distance of 0 means updates are driven by time alone; callbacks arrive on
			// the main thread's looper.
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, systemListener, Looper.getMainLooper());
		}
		// When both providers register, providerName ends up as network. Example: GPS_AND_NETWORK
		// with GPS off and network on registers network only. With both providers off nothing
		// registers, yet running still becomes true.
		if (locationType != LocationType.GPS_ONLY && isNetworkEnabled()) {
			providerName = LocationManager.NETWORK_PROVIDER;
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0, systemListener, Looper.getMainLooper());
		}
		running = true;
	}

	@Override
	public void stop() {
		if (manager != null) {
			manager.removeUpdates(systemListener);
		}
		running = false;
	}

	/**
	 * 用最近一次已知位置立即通知监听
	 */
	@Override
	public void requestLocation() {
		// If no start has registered a provider yet, providerName is null and nothing is
		// delivered.
		if (manager == null || providerName == null) {
			return;
		}
		Location last = manager.getLastKnownLocation(providerName);
		// Without a cached fix there is no callback at all, so callers must not wait for one.
		if (last != null) {
			notifyListeners(last);
		}
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setInterval(int interval) {
		// Values below minInterval, including zero and negative ones, are raised to it. The stored
		// value reaches the system only at the next start.
		this.interval = Math.max(interval, minInterval);
	}

	@Override
	public String getProviderName() {
		return providerName;
	}

	@Override
	public boolean isNetworkEnabled() {
		return manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public void setOpenGpsOption(OpenGpsOption option) {
		this.openGpsOption = option;
	}

	private void notifyListeners(Location location) {
		LocationData data = new LocationData();
		data.setLatitude(location.getLatitude());
		data.setLongitude(location.getLongitude());
		data.setProvider(location.getProvider());
		// The city lookup runs once per fix, before any listener. The same LocationData object
		// goes to all listeners, so a change made by one listener is seen by the later ones.
		data.setCity(resolveCity(location));
		for (LocationListener listener : listeners) {
			listener.onLocationUpdate(data);
		}
	}

	private String resolveCity(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			// This geocoder call is synchronous and runs inside the update callback on the main
			// looper. It asks for at most one address.
			List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
		} catch (Exception e) {
			return null;
		}
	}
}
