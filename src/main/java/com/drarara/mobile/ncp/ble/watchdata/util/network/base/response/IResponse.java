package com.drarara.mobile.ncp.ble.watchdata.util.network.base.response;

import java.io.Serializable;

/**
 * TSM 应答码
 */
public interface IResponse extends Serializable {

	public final static int RESULT_SUCCESS = 0;

	public int getResultCode();

	public String getResultMessage();
}
