package com.drarara.mobile.ncp.ble.watchdata.util.network.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * 日志上传请求
 */
public class LogUploadReq implements Serializable {

	private String appId;
	private String channel;
	private String log;
	private String msisdn;
	private Integer appVersion;
	private String iccid;
	private String imei;

	public LogUploadReq() {
	}

	public LogUploadReq(String appId, String channel, String log) {
		this.appId = appId;
		this.channel = channel;
		this.log = log;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public Integer getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(Integer appVersion) {
		this.appVersion = appVersion;
	}

	public String getIccid() {
		return iccid;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
