/*
 * Builds a UserInfoVo from the caller's user details and either hands it to CapecHostApduService
 * as a string extra or, on a device without host card emulation, requests the card key on a
 * background thread. Every start overload ends in one of two full overloads. Both return early on
 * a blank sessionid and then branch on HceSupportUtils.checkSupport4Hce. On supporting devices the
 * service is started with status HCE_STATUS_SUCCESS. stopHCEService instead rebuilds a few
 * identity fields from the PreferUtil cache and sends the caller's mode as the status, so the
 * service gets only what the UserInfoVo string holds.
 */
package cn.drarara.hce.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.bean.ResHceGetDraraRaKey;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.service.CapecHostApduService;

import java.util.List;

/**
 * 对外部开放的 HCE 帮助类
 *
 */
public class DrararaVirtualCardHelper {

	/**
	 *
	 * @param context 上下文
	 * @param sessionid sessionid
	 * @param asn asn
	 * @param mobile 手机号码
	 * @param username 用户名
	 * @param outid outid
	 * @param customerid customerid
	 * @param customercode customercode
     */
	public static void startHCEService(final Context context,
									   final String sessionid, final long asn,
									   final String mobile, final String username, final String outid,
									   final String customerid, final String customercode) {
		// Passes an empty string, not null, as customername, which selects the String overload
		// below rather than the list overload.
		startHCEService(context, sessionid, asn, mobile, username, outid, customerid, customercode, "");
	}

	/**
	 * Does nothing on a device without host card emulation. hceGeneralMode is copied into
	 * hceStatus as given, so any int the caller passes reaches the service.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public static void stopHCEService(final Context context, final int hceGeneralMode) {

		if (HceSupportUtils.checkSupport4Hce(context)) {
			UserInfoVo userInfoVoCache = null;
			// A failure reading the cache is only printed; the intent is then sent with just
			// hceStatus set, because the identity fields are copied only from a non-null cache.
			try {
				userInfoVoCache = new PreferUtil(context).getUserInfoCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent hceIntent = new Intent(context, CapecHostApduService.class);
			UserInfoVo userInfoVo = new UserInfoVo();
			if (userInfoVoCache != null) {
				userInfoVo.setMobile(userInfoVoCache.getMobile());
				userInfoVo.setUnitCode(userInfoVoCache.getUnitCode());
				userInfoVo.setCustomerCode(userInfoVoCache.getCustomerCode());
				userInfoVo.setCustomerName(userInfoVoCache.getCustomerName());
			}

			// Only mobile, unit code, customer code and customer name come from the cache; session
			// id and asn are not set on this object.
			userInfoVo.setHceStatus(hceGeneralMode);
			hceIntent.putExtra(CapecHostApduService.CARD_INFO, userInfoVo.toString());
			context.startService(hceIntent);
		}

	}

	/**
	 * The same fields are set in the overload that takes virtualCardTypes, which differs only by
	 * also setting those types, so a field added here belongs there too.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public static void startHCEService(final Context context,
									   final String sessionid, final long asn,
									   final String mobile, final String username, final String outid,
									   final String customerid, final String customercode, final String customername) {
		// A blank sessionid ends the call with no service start, no key request and no log.
		if (StringUtils.isBlank(sessionid)) {
			return;
		}
		// Without host card emulation the service is not started; asynUpdateVCardKeyNew returns
		// only after its network calls finish, so it runs on a new thread and its result is only
		// logged.
		if (!HceSupportUtils.checkSupport4Hce(context)) {
			final UserInfoVo userInfo = new UserInfoVo();
			userInfo.setAsn(asn);
			userInfo.setCustomerCode(customercode);
			userInfo.setCustomerName(customername);
			userInfo.setMobile(mobile);
			userInfo.setOutId(outid);
			userInfo.setCustomerid(customerid);
			userInfo.setSessionId(sessionid);
			userInfo.setUserName(username);
			new Thread(){
				@Override
				public void run() {
					// customeid is null here, so asynUpdateVCardKeyNew takes the card number from
					// the status response or from getCardSnr.
					ResHceGetDraraRaKey resHceGetDraraRaKey = HceCoreUtil.asynUpdateVCardKeyNew(context,userInfo, null);
					LogUtil.d("hce", resHceGetDraraRaKey.toString());
				}
			}.start();
		}else {
			final UserInfoVo userInfo = new UserInfoVo();
			userInfo.setAsn(asn);
			userInfo.setCustomerCode(customercode);
			userInfo.setCustomerName(customername);
			userInfo.setMobile(mobile);
			userInfo.setOutId(outid);
			userInfo.setCustomerid(customerid);
			userInfo.setSessionId(sessionid);
			userInfo.setUserName(username);
			// hceStatus is set only on this path; the key-request branch above leaves it unset.
			userInfo.setHceStatus(UserInfoVo.HCE_STATUS_SUCCESS);
			final Intent hceIntent = new Intent(context,CapecHostApduService.class);
			hceIntent.putExtra(CapecHostApduService.CARD_INFO, userInfo.toString());
			context.startService(hceIntent);
		}
	}





	/**
	 *
	 * @param context 上下文
	 * @param sessionid sessionid
	 * @param asn asn
	 * @param mobile 手机号码
	 * @param username 用户名
	 * @param outid outid
	 * @param customerid customerid
	 * @param customercode customercode
	 * @param virtualCardTypes 虚拟卡类型
	 */
	public static void startHCEService(final Context context, final String sessionid, final long asn, final String mobile,
									   final String username, final String outid, final String customerid, final String customercode,
									   final List<String> virtualCardTypes) {
		// Passes null as customername, unlike the eight-argument overload, which passes an empty
		// string.
		startHCEService(context, sessionid, asn, mobile, username, outid, customerid, customercode, null, virtualCardTypes);
	}



	/**
	 *
	 * @param context 上下文
	 * @param sessionid sessionid
	 * @param asn asn
	 * @param mobile 手机号码
	 * @param username 用户名
	 * @param outid outid
	 * @param customerid customerid
	 * @param customercode customercode
	 * @param customername customername
	 * @param virtualCardTypes 虚拟卡类型
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public static void startHCEService(final Context context, final String sessionid, final long asn, final String mobile,
									   final String username, final String outid, final String customerid,final String customercode, final String customername,
									   final List<String> virtualCardTypes) {
		// A blank sessionid returns silently, as in the overload without card types.
		if (StringUtils.isBlank(sessionid)) {
			return;
		}
		if (!HceSupportUtils.checkSupport4Hce(context)) {
			final UserInfoVo userInfo = new UserInfoVo();
			userInfo.setAsn(asn);
			userInfo.setCustomerCode(customercode);
			userInfo.setCustomerName(customername);
			userInfo.setMobile(mobile);
			userInfo.setOutId(outid);
			userInfo.setCustomerid(customerid);
			userInfo.setSessionId(sessionid);
			userInfo.setUserName(username);
			// The one field this overload adds; it travels with both the background key request
			// and the service string.
			userInfo.setVirtualCardTypes(virtualCardTypes);
			new Thread(){
				@Override
				public void run() {
					ResHceGetDraraRaKey resHceGetDraraRaKey = HceCoreUtil.asynUpdateVCardKeyNew(context,userInfo, null);
					LogUtil.d("hce", resHceGetDraraRaKey.toString());
				}
			}.start();
		}else {
			final UserInfoVo userInfo = new UserInfoVo();
			userInfo.setAsn(asn);
			userInfo.setCustomerCode(customercode);
			userInfo.setCustomerName(customername);
			userInfo.setMobile(mobile);
			userInfo.setOutId(outid);
			userInfo.setCustomerid(customerid);
			userInfo.setSessionId(sessionid);
			userInfo.setUserName(username);
			userInfo.setVirtualCardTypes(virtualCardTypes);
			// Set only when the service is started, as in the overload without card types.
			userInfo.setHceStatus(UserInfoVo.HCE_STATUS_SUCCESS);
			final Intent hceIntent = new Intent(context,CapecHostApduService.class);
			hceIntent.putExtra(CapecHostApduService.CARD_INFO, userInfo.toString());
			context.startService(hceIntent);
		}
	}
}
