/*
 * Plain result holder with public fields and getters; the payload field is named result, but its
 * accessors are getPayResult and setPayResult.
 */
package net.drarara.pay.common;

/**
 * 返回给调用方的支付结果，以 JSON 放在 DrararaPay.NCPPayIntentExtraResult 中
 */
public class NCPPayResp {

	public int errCode;
	public String errMsg;
	public String errStr;
	public String result;

	/**
	 * Leaves errCode at 0, the same code as NCPPayResultStatus.SUCCESS, until it is set.
	 */
	public NCPPayResp() {
	}

	public NCPPayResp(int errCode, String errMsg, String errStr, String result) {
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.errStr = errStr;
		this.result = result;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getErrStr() {
		return errStr;
	}

	public void setErrStr(String errStr) {
		this.errStr = errStr;
	}

	public String getPayResult() {
		return result;
	}

	public void setPayResult(String result) {
		this.result = result;
	}
}
