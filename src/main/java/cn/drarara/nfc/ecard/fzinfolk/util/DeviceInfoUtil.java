/*
 * Copies the version code, SIM serial and device id from a VersionUtil.PhoneInfo into a
 * DeviceInfo. DeviceInfo has no setters, so its private fields can only be filled here, from the
 * enclosing class.
 */
package cn.drarara.nfc.ecard.fzinfolk.util;

import android.content.Context;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.VersionUtil;

/**
 * 设备信息：版本号、ICCID、IMEI（无权限时为 null），取自 VersionUtil.PhoneInfo
 */
public class DeviceInfoUtil {

	public static DeviceInfo getDeviceInfo(Context context) {
		VersionUtil.PhoneInfo phone = VersionUtil.createPhoneInfo(context);
		DeviceInfo info = new DeviceInfo();
		info.appVersion = phone.getVersionCode();
		info.iccid = phone.getSimSerial();
		info.imei = phone.getDeviceId();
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
