/*
 * Reply to the CommissionPay request, which CommissionPayTask fills from the server BODY with
 * fastjson. FAREID goes into the confirmation request, and OPDT and MAC1 are hex strings placed
 * into the card's confirm command.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.res;

import java.io.Serializable;

/**
 * 冲零接口返回结果
 */

public class ResCommissionPayBean implements Serializable {

	private static final long serialVersionUID = -1688663907402625411L;

	public int FAREID;

	public int getFAREID() {
		return FAREID;
	}

	public void setFAREID(int fAREID) {
		FAREID = fAREID;
	}
	
	public String MAC1;

	public String getMAC1() {
		return MAC1;
	}

	public void setMAC1(String mAC1) {
		MAC1 = mAC1;
	}
	
	public String OPDT;

	public String getOPDT() {
		return OPDT;
	}

	public void setOPDT(String oPDT) {
		OPDT = oPDT;
	}

}
