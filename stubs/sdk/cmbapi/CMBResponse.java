package cmbapi;

/**
 * Stand-in for the CMB app-pay SDK response (not served by any registry).
 */
public class CMBResponse {

	public int mRespCode;
	public String mRespMsg;
}
