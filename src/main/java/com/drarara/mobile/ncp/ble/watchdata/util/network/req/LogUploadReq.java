/*
 * Forwards appId, channel and log to the parent request of the same name, adding no fields.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.req;

/**
 * 日志上传请求（TSM01099）
 */
public class LogUploadReq extends cn.drarara.nfc.ecard.fzinfolk.util.network.req.LogUploadReq {

	private static final long serialVersionUID = 1L;

	public LogUploadReq(String appId, String channel, String log) {
		super(appId, channel, log);
	}
}
