package com.drarara.mobile.ncp.ble.watchdata.util.network.base.response;

/**
 * TSM 应答码，同 cn.drarara.conmon.response.IResponse
 */
public interface IResponse extends cn.drarara.conmon.response.IResponse {
}
