package cn.drarara.nfc.ecard.fzinfolk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息：版本号、ICCID、IMEI（无权限时为 null）
 */
public class DeviceInfoUtil {

	@SuppressLint("MissingPermission")
	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		try {
			info.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				info.iccid = tm.getSimSerialNumber();
				info.imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			// 无读取手机状态权限
		}
		return info;
	}

	public static class DeviceInfo {

		private int appVersion;

		private String iccid;

		private String imei;

		public int getAppVersion() {
			return appVersion;
		}

		public String getIccid() {
			return iccid;
		}

		public String getImei() {
			return imei;
		}
	}
}
