/*
 * Passes the four request values straight to the parent request of the same name, and fixes
 * serialVersionUID at 1 for serialized copies.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.req;

/**
 * TSM 透传请求（TSM01008）：transMsg 为交易名（service），tlvData 为交易参数（JSON），appId/channel 为用户号与单位号
 */
public class LKDataTransferReq extends cn.drarara.nfc.ecard.fzinfolk.util.network.req.LKDataTransferReq {

	private static final long serialVersionUID = 1L;

	public LKDataTransferReq(String transMsg, String appId, String channel, String tlvData) {
		super(transMsg, appId, channel, tlvData);
	}
}
