package com.icbc.paysdk.model;

/**
 * Stand-in for the ICBC pay SDK's pay request (not served by any registry).
 */
public class PayReq {

	protected String interfaceName;
	protected String interfaceVersion;
	protected String tranData;
	protected String merSignMsg;
	protected String merCert;

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public void setInterfaceVersion(String interfaceVersion) {
		this.interfaceVersion = interfaceVersion;
	}

	public void setTranData(String tranData) {
		this.tranData = tranData;
	}

	public void setMerSignMsg(String merSignMsg) {
		this.merSignMsg = merSignMsg;
	}

	public void setMerCert(String merCert) {
		this.merCert = merCert;
	}
}
