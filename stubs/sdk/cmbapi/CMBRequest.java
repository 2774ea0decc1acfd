package cmbapi;

/**
 * Stand-in for the CMB (China Merchants Bank) app-pay SDK request (not served by any registry).
 */
public class CMBRequest {

	public String mRequestData;
	public String mCMBJumpUrl;
	public String mH5Url;
	public String mMethod;
}
