/*
 * Serializable reply holding the MAC2 and OPDT strings and the int PLANID. The fields are public
 * and also have plain getters and setters, so callers can read or set them either way.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.res;

import java.io.Serializable;

public class ResBankQCBean implements Serializable {

	private static final long serialVersionUID = 8736442349116308607L;

	public String MAC2;

	public String getMAC2() {
		return MAC2;
	}

	public void setMAC2(String mAC2) {
		MAC2 = mAC2;
	}
	
	public String OPDT;

	public String getOPDT() {
		return OPDT;
	}

	public void setOPDT(String oPDT) {
		OPDT = oPDT;
	}
	
	public int PLANID;

	public int getPLANID() {
		return PLANID;
	}

	public void setPLANID(int pLANID) {
		PLANID = pLANID;
	}
}
