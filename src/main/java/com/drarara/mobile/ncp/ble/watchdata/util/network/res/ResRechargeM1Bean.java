/*
 * Response that adds a tac string to CommonDataResp. The two-argument constructor passes the
 * result code and message up to it.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.res;

import com.drarara.mobile.ncp.ble.watchdata.util.network.base.response.CommonDataResp;

public class ResRechargeM1Bean extends CommonDataResp {

	private static final long serialVersionUID = -1062984858604413482L;

	public ResRechargeM1Bean() {
	}

	public ResRechargeM1Bean(Integer resultCode, String msg) {
		super(resultCode, msg);
	}

	private String tac;

	public String getTac() {
		return tac;
	}

	public void setTac(String tac) {
		this.tac = tac;
	}
}
