package com.drarara.mobile.ncp.ble.watchdata.util.network.req;

import com.alibaba.fastjson.JSON;
import java.io.Serializable;

/**
 * TSM 透传请求：transMsg 为交易名，tlvData 为交易参数（JSON）
 */
public class LKDataTransferReq implements Serializable {

	private String transMsg;
	private String appId;
	private String channel;
	private String tlvData;
	private String msisdn;
	private Integer appVersion;
	private String iccid;
	private String imei;

	public LKDataTransferReq() {
	}

	public LKDataTransferReq(String transMsg, String appId, String channel, String tlvData) {
		this.transMsg = transMsg;
		this.appId = appId;
		this.channel = channel;
		this.tlvData = tlvData;
	}

	public String getTransMsg() {
		return transMsg;
	}

	public void setTransMsg(String transMsg) {
		this.transMsg = transMsg;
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

	public String getTlvData() {
		return tlvData;
	}

	public void setTlvData(String tlvData) {
		this.tlvData = tlvData;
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
