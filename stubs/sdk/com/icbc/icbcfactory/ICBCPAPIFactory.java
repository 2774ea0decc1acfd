package com.icbc.icbcfactory;

import android.content.Context;

import com.icbc.paysdk.ICBCAPI;

/**
 * Stand-in for the ICBC pay SDK factory (not served by any registry).
 */
public class ICBCPAPIFactory {

	public String getVersion() {
		return "stand-in";
	}

	public ICBCAPI createICBCAPI(Context context) {
		return new ICBCAPI();
	}

	public void releaseICBCAPI(Context context) {
	}
}
