package com.belvaza.stub.server;

import com.alibaba.fastjson.JSONObject;

/**
 * The screens' calls: the version check of the splash and of the about page.
 */
public class ScreensHandlers implements HandlerSet {

	/** Version code of the newest build on the stand-in; 0 means no build is published. */
	public static volatile int latestVersionCode;
	/** Whether the newest build must be installed. */
	public static volatile boolean mandatory;

	@Override
	public void register(CampusServer server) {
		CampusServer.register("cam_iface40/checkVersion.action", ScreensHandlers::checkVersion);
	}

	/** {"appCode","appType","appVersionCode"} -> an update when the app's code is older. */
	static Reply checkVersion(CampusRequest request) {
		String appCode = request.param("appCode");
		if (appCode == null || appCode.isEmpty()) {
			return Reply.fail(1, "appCode");
		}
		int current = Integer.parseInt(request.param("appVersionCode"));
		boolean update = latestVersionCode > current;
		JSONObject result = new JSONObject();
		result.put("update", String.valueOf(update));
		result.put("mustUpdate", String.valueOf(update && mandatory));
		result.put("appVersionCode", String.valueOf(update ? latestVersionCode : current));
		result.put("appVersionName", "1." + (update ? latestVersionCode : current));
		result.put("downUrl", "download/" + appCode + "-" + latestVersionCode + ".apk");
		result.put("fileSize", 1024);
		result.put("updateDesc", update ? "新版本" : "");
		return Reply.ok(result);
	}
}
