/*
 * Serializable record of public int and String fields with no methods. Callers read and write the
 * fields directly, and nothing checks their values.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.network.res;

import java.io.Serializable;

public class ResReplacementBean implements Serializable {

	private static final long serialVersionUID = 8825070756673706872L;

	public int ID;
	public int ACCCODE;
	public String ACCDESCRP;
	public int BUSINESSTYPE;
	public int OPFARE;
	public int NOTECASE;

	public String RESETDT;
	public int SYSSUBSIDYVER;
	public int SUBSIDYYER;
}
