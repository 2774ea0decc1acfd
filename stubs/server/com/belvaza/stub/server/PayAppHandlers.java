package com.belvaza.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The external pay app's gateway (part nfc, cn.drarara.android.sdk.pay.DownPayFile): GET
 * PayGateway/CheckVersion.aspx?ver=<installed version, "0.0" when not installed> answers
 * {code, isneed_upgrade, down_payurl}; the download path serves the plug-in package of VERSION.
 */
public class PayAppHandlers implements HandlerSet {
	/** The path the app's setting app.remote.pay_check_url points at, under the server root. */
	public static final String PATH = "PayGateway/CheckVersion.aspx";
	public static final String DOWNLOAD_PATH = "PayGateway/ncppay.apk";
	/** The plug-in version the gateway offers. */
	public static volatile String VERSION = "2.1";

	@Override
	public void register(CampusServer server) {
		CampusServer.register(PATH, PayAppHandlers::checkVersion);
		CampusServer.register(DOWNLOAD_PATH, r -> Reply.raw(apk(), "application/vnd.android.package-archive"));
	}

	/** The URL for the app's setting app.remote.pay_check_url. */
	public static String url(CampusServer server) {
		return server.getBaseUrl() + PATH;
	}

	/** The plug-in file as served (its bytes name the version). */
	public static byte[] apk() {
		return ("ncppay " + VERSION).getBytes(StandardCharsets.UTF_8);
	}

	static Reply checkVersion(CampusRequest r) {
		String ver = r.param("ver");
		JSONObject result = new JSONObject(true);
		result.put("code", ver == null ? "fail" : "success");
		result.put("isneed_upgrade", ver != null && older(ver, VERSION) ? 1 : 0);
		result.put("down_payurl", r.server.getBaseUrl() + DOWNLOAD_PATH);
		return Reply.raw(result.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	/** Whether dotted version a is below b. */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) {
				return p < q;
			}
		}
		return false;
	}
}
