/*
 * Holds three unrelated helpers: a 32-character random nonce from SecureRandom, a connectivity
 * check, and dp-to-pixel conversion.
 */
package net.drarara.pay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.SecureRandom;

/**
 * 随机数、网络状态、尺寸换算
 */
public class DensityUtil {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	public static String createNonceStr() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			// Each character is drawn uniformly from the 62 letters and digits in CHARS.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** 同 createNonceStr */
	public static String generateNonce() {
		return createNonceStr();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
