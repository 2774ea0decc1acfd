package com.brinofen.b2c.api.core;

import android.content.Context;

/**
 * Stand-in for the China Mobile "iPOS" (CMPay) pay SDK, whose IPOSUtils ships in the tree but whose other classes no registry serves.
 * The iPOS gateway is not reachable here: requests answer null and downloads fail.
 */
public class NetworkManager {

	public NetworkManager(Context context) {
	}

	public String sendAndWaitResponseByGet(String url, String version, String type, String ua) {
		return null;
	}

	public String sendAndWaitResponseByPost(String xml, String url) {
		return null;
	}

	public boolean urlDownloadToFile(Context context, String url, String path) {
		return false;
	}

	public void cancel() {
	}
}
