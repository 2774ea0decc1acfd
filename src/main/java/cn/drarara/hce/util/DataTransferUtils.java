/*
 * Helpers for talking to the server. Two JSON parsers, one on fastjson and one on Gson, each
 * return null for blank input or any parse failure. A device-id builder concatenates fixed and
 * device parts. Two request builders copy fields from UserInfoVo, add device details, and return
 * the request's toString().
 */
package cn.drarara.hce.util;

import android.content.Context;

import cn.drarara.conmon.request.SupwisdomDataTransferReq;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.bean.BelvaZaDataTransferReq;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.util.Locale;

public class DataTransferUtils {

	public DataTransferUtils() {
	}

	public static <T> T json4Obj(String str, Class<T> cls) {
		// Blank input returns null without attempting to parse.
		if (StringUtils.isBlank(str))
			return null;
		try {
			return JSON.parseObject(str, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static <T> T json4ObjGson(String str, Class<T> cls) {
		// Blank input returns null without attempting to parse.
		if (StringUtils.isBlank(str))
			return null;
		try {
			Gson gson = new Gson();
			return gson.fromJson(str, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String createDeviceId(Context context, String version, String deviceType) {

		// Example: deviceType "1", version "2.0" and IMEI "123" give "0212.0123". A null IMEI
		// contributes an empty string.
		String imei = DeviceUtil.getIMEI(context);
		//02 + 类型 + 版本 + IMEI
		return String.format(Locale.CHINA, "02%s%s%s", deviceType, version, (imei == null ? "" : imei));
	}

	public static String createBelvaZaDataTransferReq(Context context, String service, String datas, UserInfoVo user) {

		// String.valueOf turns the asn into text for the request.
		BelvaZaDataTransferReq req = new BelvaZaDataTransferReq(service, user.getCustomerCode(), user.getUnitCode(),
				String.valueOf(user.getAsn()), user.getSessionId(), datas);
		req.setMsisdn(user.getMobile());
		req.setEcode(user.getEcardCode());

		DeviceUtil.MobileInfo oInfo = DeviceUtil.getMobileInfo(context);

		// Each device field is set in its own try, so a failure in one getter still leaves the
		// others set and the request is still built.
		try {
			req.setAppVersion(oInfo.getAppVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			req.setIccid(oInfo.getICCID());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			req.setImei(oInfo.getIMEI());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return req.toString();
	}
	
	/**
	 * Unlike the BelvaZa request, this one sends the customer name and no ecode, unit code or asn.
	 */
	public static String createSupwisdomDataTransferReq(Context context, String service, String datas, UserInfoVo user) {

		SupwisdomDataTransferReq req = new SupwisdomDataTransferReq(service, user.getCustomerCode(), user.getCustomerName(),
				user.getSessionId(), datas);
		req.setMsisdn(user.getMobile());

		DeviceUtil.MobileInfo oInfo = DeviceUtil.getMobileInfo(context);

		try {
			req.setAppVersion(oInfo.getAppVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			req.setIccid(oInfo.getICCID());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			req.setImei(oInfo.getIMEI());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return req.toString();
	}
}
