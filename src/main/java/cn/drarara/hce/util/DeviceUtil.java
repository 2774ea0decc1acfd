package cn.drarara.hce.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.VersionUtil;
import com.belvaza.utils.SystemUtils;

/**
 * 设备信息
 */
public class DeviceUtil {

	private static final String PREF_NAME = "hce_device";

	private static final String KEY_UUID = "uuid";

	/**
	 * 本机唯一标识：首次生成后保存，之后不变
	 */
	public static synchronized String getMyUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, null);
		if (StringUtils.isBlank(uuid)) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

	/**
	 * IMEI，无权限或无电话模块时为 null
	 */
	public static String getIMEI(Context context) {
		return VersionUtil.createPhoneInfo(context).getDeviceId();
	}

	public static String getCrashInfo(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static boolean checkNetWorkStatus(Context context) {
		return SystemUtils.isNetworkConnected(context);
	}

	public static void openNetSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static MobileInfo getMobileInfo(Context context) {
		VersionUtil.PhoneInfo phone = VersionUtil.createPhoneInfo(context);
		MobileInfo info = new MobileInfo();
		info.appVersion = phone.getVersionCode();
		info.iccid = phone.getSimSerial();
		info.imei = phone.getDeviceId();
		return info;
	}

	/**
	 * 版本号、ICCID、IMEI
	 */
	public static class MobileInfo {

		private int appVersion;

		private String iccid;

		private String imei;

		public int getAppVersion() {
			return appVersion;
		}

		public String getICCID() {
			return iccid;
		}

		public String getIMEI() {
			return imei;
		}
	}
}
