/*
 * String storage in one private SharedPreferences file. Every getter and setter here goes through
 * getString and putString, and the alias names such as setToken and getPayAccount only forward.
 */
package net.drarara.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 支付SDK的本地存储：平台订单号（xq_drarara_pay_businessno）、免密令牌、支付账户
 */
public class PrefsUtil {

	private static final String PREFS_NAME = "xq_drarara_pay";
	public static final String KEY_TOKEN = "xq_drarara_pay_token";
	public static final String KEY_ACCOUNT = "xq_drarara_pay_account";
	public static final String KEY_DOMAIN = "xq_drarara_pay_user_domain";
	public static final String KEY_USER_TOKEN = "xq_drarara_pay_user_token";
	public static final String KEY_USER_TOKEN_SIGN = "xq_drarara_pay_user_token_sign";

	private static SharedPreferences prefs(Context context) {
		// Uses the application context, so any Activity or Service context reaches the same file.
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		// A missing key reads back as an empty string, so callers should test for emptiness rather
		// than for null.
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the file is saved,
		// unlike apply.
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getToken(Context context) {
		return getString(context, KEY_TOKEN);
	}

	public static void saveToken(Context context, String token) {
		putString(context, KEY_TOKEN, token);
	}

	/** 同 saveToken */
	public static void setToken(Context context, String token) {
		saveToken(context, token);
	}

	/** 同 getAccountJson */
	public static String getPayAccount(Context context) {
		return getAccountJson(context);
	}

	public static String getAccountJson(Context context) {
		return getString(context, KEY_ACCOUNT);
	}

	public static String getDomain(Context context) {
		return getString(context, KEY_DOMAIN);
	}

	public static String getUserToken(Context context) {
		return getString(context, KEY_USER_TOKEN);
	}

	public static String getUserTokenSign(Context context) {
		return getString(context, KEY_USER_TOKEN_SIGN);
	}
}
