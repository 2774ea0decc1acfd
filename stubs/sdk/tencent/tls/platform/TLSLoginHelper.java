package tencent.tls.platform;

import android.content.Context;

/**
 * Stand-in for the Tencent TLS account helper, which no registry serves: nothing to set up.
 */
public class TLSLoginHelper {

	private static final TLSLoginHelper instance = new TLSLoginHelper();

	public static TLSLoginHelper getInstance() {
		return instance;
	}

	public TLSLoginHelper init(Context context, long appId, int accountType, String appVer) {
		return this;
	}
}
