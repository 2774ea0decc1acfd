/*
 * Two ways to judge host card emulation support: a local check of the API level and the system
 * feature flag, and a server query whose outcome goes to a callback. getSupportHce runs the local
 * check first and sends the mobile number to the server only when it passes. Network errors and
 * empty or zero-support replies are reported as SUPPORT with an apology message, so only the local
 * check can give UNSUPPORT.
 */
package cn.drarara.hce.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.callback.JosnCallback;
import cn.drarara.conmon.net.err.ThrowableErr;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.conmon.response.BaseResp;
import cn.drarara.hce.bean.HceSupport;
import cn.drarara.hce.bean.HceSupportReq;
import cn.drarara.hce.bean.ResHceSupport;
import cn.drarara.hce.bean.UserInfoVo;

import java.util.Locale;

import okhttp3.Call;

public class HceSupportUtils {
	private static final String TAG = HceSupportUtils.class.getSimpleName();
	/**
	 * Receives the result of getSupportHce, right away when the local check fails or later from
	 * the HTTP callback.
	 */
	public interface getSupportHceCabackll {
		
		/**
		 * 是否支持HCE
		 * @param hceSupport
		 */
		void getSupportHceData(ResHceSupport hceSupport);
	}
	
	/**
	 * Any exception, such as one from a null context, gives false instead of propagating.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean checkSupport4Hce(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				return false;
			}
			return pm.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static void getSupportHce(final Context context, UserInfoVo userInfoVo, final getSupportHceCabackll callback) {
		if (!checkSupport4Hce(context)) {
			// Result code 0 with the device model appended to the message.
			ResHceSupport hceSupport = new ResHceSupport(0,String.format(Locale.CHINA, "本地检测不支持HCE[%s]", Build.MODEL), HceSupport.UNSUPPORT);
			callback.getSupportHceData(hceSupport);
			return;
		}
		HceSupportReq hceSupportReq = new HceSupportReq();
		hceSupportReq.setMsisdn(userInfoVo.getMobile());
		
		OkHttpUtils.postString().url(VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA)
				.content(hceSupportReq.toString())
				.build().execute(new JosnCallback<ResHceSupport>(ResHceSupport.class) {
					@Override
					public void onError(Call call, Exception e) {
						
						BaseResp baseResp = ThrowableErr.onError(e);

						LogUtil.e(TAG, "获取到Hce数据2==" +baseResp.toString());
						
						ResHceSupport hceSupport = new ResHceSupport(0,String.format(Locale.CHINA, "%s[%s]","抱歉，服务开小差了~", Build.MODEL), HceSupport.SUPPORT);
						callback.getSupportHceData(hceSupport);
					}
					
					@Override
					public void onResponse(ResHceSupport response) {
						
						// A support value of 0 is handled like a missing reply: the caller gets
						// SUPPORT with the apology text, not the server's object.
						if (response == null || response.getSupport() == 0) {
							ResHceSupport hceSupport = new ResHceSupport(0,String.format(Locale.CHINA, "%s[%s]","抱歉，服务开小差了~", Build.MODEL), HceSupport.SUPPORT);
							callback.getSupportHceData(hceSupport);
						}else {
							callback.getSupportHceData(response);
						}

						// Logged after the callback has run; a null response logs as null.
						LogUtil.e(TAG, "获取到Hce数据1==" + response);
					}
				});
	}
}
