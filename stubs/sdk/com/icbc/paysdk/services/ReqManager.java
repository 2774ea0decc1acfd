package com.icbc.paysdk.services;

import android.content.Context;

import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.ShopInfo;
import com.icbc.paysdk.model.ThirdPayReq;

/**
 * Stand-in for the ICBC pay SDK's request manager (not served by any registry).
 * There is no ICBC client here: handleReq starts nothing and no result ever comes back.
 */
public class ReqManager {

	private static final ReqManager INSTANCE = new ReqManager();

	public static ReqManager getInstance() {
		return INSTANCE;
	}

	public void setICBCPayReq(PayReq req) {
	}

	public void setThirdPayReq(ThirdPayReq req) {
	}

	public void handleReq(Context context, ShopInfo shopInfo) {
	}
}
