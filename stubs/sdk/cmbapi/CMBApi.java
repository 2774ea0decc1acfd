package cmbapi;

import android.content.Intent;

/**
 * Stand-in for the CMB app-pay SDK API (not served by any registry).
 * There is no CMB app or H5 cashier here: sendReq starts nothing, and an intent carries a
 * response only when it holds the extras "cmb_resp_code"/"cmb_resp_msg" (never set by the app).
 */
public class CMBApi {

	public void sendReq(CMBRequest request) {
		if (request == null || request.mRequestData == null) {
			throw new IllegalArgumentException("request data is null");
		}
	}

	public void handleIntent(Intent intent, CMBEventHandler handler) {
		if (intent == null || !intent.hasExtra("cmb_resp_code")) {
			return;
		}
		CMBResponse response = new CMBResponse();
		response.mRespCode = intent.getIntExtra("cmb_resp_code", -1);
		response.mRespMsg = intent.getStringExtra("cmb_resp_msg");
		handler.onResp(response);
	}
}
