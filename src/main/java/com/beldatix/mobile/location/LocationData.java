/*
 * Mutable value object for one location fix. DefaultLocationEngine fills it and hands the same
 * instance to every listener.
 */
package com.beldatix.mobile.location;

/**
 * 一次定位结果：经纬度、来源（gps/network）、城市（能解析地址时才有）
 */
public class LocationData {
	private double latitude;
	private double longitude;
	/**
	 * The provider name reported by the platform Location for this fix.
	 */
	private String provider;
	/**
	 * Null when no geocoder is present, when the lookup fails, or when it returns no locality.
	 */
	private String city;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
