/*
 * Builds the request for schools near a longitude and latitude pair and turns it into JSON for the
 * getSchoolListByPosition call.
 */
package com.belvaza.rest.entities.regist;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;

public class RegistGetSchoolListByPositionReqData implements JsonTransfer,RequestData{
	/**
	 * These two defaults are sent as they are unless a setter replaces them.
	 */
	private String appCode = "M002";
	private String debug = "0";
	/**
	 * Coordinates are kept as strings and stay null until set, and fastjson leaves null fields out
	 * of the JSON by default.
	 */
	private String lng;
	private String lat;
	public String getAppCode() {
		return appCode;
	}
	public String getDebug() {
		return debug;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public void setDebug(String debug) {
		this.debug = debug;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	@Override
	public String toJsonString() {
		return JSON.toJSONString(this);
	}
	@Override
	public String getRequestMethod() {
		return "cam_iface40/getSchoolListByPosition.action";
	}

}
