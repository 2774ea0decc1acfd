package cmbapi;

/**
 * Stand-in for the CMB app-pay SDK result handler (not served by any registry).
 */
public interface CMBEventHandler {

	void onResp(CMBResponse response);
}
