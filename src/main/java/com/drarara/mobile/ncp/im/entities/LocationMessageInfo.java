/*
 * Holds a device's location report: position, speed, accuracy, city and network state, along with
 * the user id, OS name, OS version and device id. The constructor looks up the SystemApplication
 * bean and fills the OS version and device id straight away, so these are set before any setter is
 * called. The other fields stay at their defaults until the caller sets them, and toString prints
 * every field.
 */
package com.drarara.mobile.ncp.im.entities;

import android.os.Build;

import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.support.SystemApplication;

import java.io.Serializable;

/**
 * 用户位置信息
 * 
 *
 */
public class LocationMessageInfo implements Serializable {

	/**
	 * Obtained from BeanFactoryHelper when the object is built, so the bean factory must be ready
	 * before this class is instantiated; it is used only in toString.
	 */
	private final SystemApplication mSystemApplication;
	
	/**
	 * Not filled by init, so it stays null until setSystem is called.
	 */
	private String system; //移动设备操作系统
	private long userId; //用户id
	private String sysVersion; //Android系统版本
	private String deviceId; //设备唯一编号
	private double latitude; //当前纬度
	private double longitude; //当前经度
	private String city; // 当前城市
	private float speed; // 速度
	private float accuracy; // 精度
	private String networkState; // 网络状态
	
	/**
	 * init runs after the bean lookup, so both happen on every construction.
	 */
	public LocationMessageInfo() {
		super();
		this.mSystemApplication = BeanFactoryHelper.getInstance().getBean(SystemApplication.class);
		init();
	}

	/**
	 * 初始化一部分参数
	 */
	private void init(){
		// The Android release string of the running device.
		sysVersion=Build.VERSION.RELEASE; //系统版本
		// Needs BaseApp.getInstance() to return the running application.
		deviceId=AppUtils.getDeviceId(BaseApp.getInstance()); //设备id
	}
	
	
	public float getAccuracy() {
		return accuracy;
	}


	public String getCity() {
		return city;
	}


	public String getDeviceId() {
		return deviceId;
	}


	public double getLatitude() {
		return latitude;
	}


	public double getLongitude() {
		return longitude;
	}


	public String getNetworkState() {
		return networkState;
	}


	public float getSpeed() {
		return speed;
	}


	public String getSysVersion() {
		return sysVersion;
	}


	public String getSystem() {
		return system;
	}


	public long getUserId() {
		return userId;
	}


	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}


	public void setCity(String city) {
		this.city = city;
	}


	/**
	 * Replaces the device id that init filled in automatically.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}


	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}


	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}


	public void setNetworkState(String networkState) {
		this.networkState = networkState;
	}


	public void setSpeed(float speed) {
		this.speed = speed;
	}


	/**
	 * Replaces the Android version that init filled in automatically.
	 */
	public void setSysVersion(String sysVersion) {
		this.sysVersion = sysVersion;
	}


	public void setSystem(String system) {
		this.system = system;
	}


	public void setUserId(long userId) {
		this.userId = userId;
	}


	@Override
	public String toString() {
		// Includes mSystemApplication, so the output also contains that bean's own toString text.
		return "LocationMessageInfo{" + "mSystemApplication=" + mSystemApplication + ", system='" + system + '\''
				+ ", userId=" + userId + ", sysVersion='" + sysVersion + '\'' + ", deviceId='" + deviceId + '\''
				+ ", latitude=" + latitude + ", longitude=" + longitude + ", city='" + city + '\'' + ", speed=" + speed
				+ ", accuracy=" + accuracy + ", networkState='" + networkState + '\'' + '}';
	}
}
