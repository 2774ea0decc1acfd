/*
 * Static helpers around the card emulation service: uploading log lines, obtaining the card key
 * through a chain of NetHceDataUtils calls, reading and clearing the key cached in PreferUtil,
 * checking or requesting the default payment service, and opening URLs through an app scheme.
 * asynUpdateVCardKeyNew is the main flow: status query, optional asn refresh, card number lookup,
 * then key fetch, and each step can end it with an error result. Failures in the web and open-card
 * helpers are sent through LogUpload with text from getCrashInfo. Both Activity-taking methods
 * first call HceSupportUtils.checkSupport4Hce and return false when it fails.
 */
package cn.drarara.hce.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.text.TextUtils;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.callback.JosnCallback;
import cn.drarara.conmon.net.err.ThrowableErr;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.conmon.response.CommonDataResp;
import cn.drarara.hce.bean.LogUploadReq;
import cn.drarara.hce.bean.ResHceGetDraraRaKey;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.service.CapecHostApduService;
import cn.drarara.hce.util.se.Hex;

import com.alibaba.fastjson.JSONObject;
import com.drarara.mobile.virtualcard.bean.ResGetFingerInfoBean;
import com.drarara.mobile.virtualcard.bean.ResS06001;
import com.drarara.mobile.virtualcard.bean.ResUpdateVCardInfo;
import com.drarara.mobile.virtualcard.utils.NetHceDataUtils;
import com.drarara.mobile.virtualcard.utils.RSAUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;

import okhttp3.Call;

@SuppressWarnings("deprecation")
public class HceCoreUtil {

	/**
	 * Request code used by openBelvaZaWebView when the context is an Activity; the caller's
	 * onActivityResult receives it.
	 */
	public static final int REQCODE_OPENWANXIAOWEB = 9999;
	/**
	 * Request code for the system dialog opened by setDefaultPaymentCategory to change the default
	 * payment service.
	 */
	public static final int REQUESTCODE_SETDEFAULTPAYMENTCATEGORY = 10001;
	private final static String TAG = HceCoreUtil.class.getSimpleName();
	public static String BELVAZA_QRCODE_PREFIX = ".s:w010_";
	public static String BELVAZA_QRCODE_PREFIX_OFFLINE = "SWO5_";

	private static byte[] sData;
	public static long FINGER_CACHE_DAYS = 365;

	/**
	 * Nothing is sent when userInfoVo is null or has an empty customer code; the message goes out
	 * as HCE-->tag ==== msg, and the server's reply or error is only written to the local log.
	 */
	public static void LogUpload(Context context, UserInfoVo userInfoVo, String tag, String msg) {
		if (userInfoVo == null || TextUtils.isEmpty(userInfoVo.getCustomerCode())) {
			return;
		}
		LogUploadReq logUploadReq = new LogUploadReq(userInfoVo.getCustomerCode(), userInfoVo.getUnitCode(), String.format("HCE-->%s ==== %s", tag, msg));
		logUploadReq.setMsisdn(userInfoVo.getMobile());
		DeviceUtil.MobileInfo mb = DeviceUtil.getMobileInfo(context);
		// Each device field is read in its own try, so one failing getter does not stop the others
		// or the upload.
		try {
			logUploadReq.setAppVersion(mb.getAppVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			logUploadReq.setIccid(mb.getICCID());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			logUploadReq.setImei(mb.getIMEI());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Asynchronous POST of the request's toString body to the getTsmApiHost host plus DRARARA;
		// LogUpload returns before the upload finishes.
		OkHttpUtils.postString().url(VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA).content(logUploadReq.toString()).build().execute(new JosnCallback<CommonDataResp>(CommonDataResp.class) {
			@Override
			public void onError(Call call, Exception e) {
				LogUtil.d("日志上传数据", "==" + ThrowableErr.onError(e).toString());

			}

			@Override
			public void onResponse(CommonDataResp response) {
				LogUtil.d("日志上传数据", "==" + response.toString());

			}
		});
	}

	/**
	 * Returns only after its network calls finish. Codes -300, -400, -500, -501 and -30 from the
	 * status query are passed through with their messages; a disabled feature gives -200; a
	 * missing card number gives the getCardSnr code; otherwise the getDraraRaKey result is
	 * returned.
	 */
	public static ResHceGetDraraRaKey asynUpdateVCardKeyNew(Context context, UserInfoVo userInfoVo, String customeid) {
		ResS06001 resS06001 = NetHceDataUtils.getVirtualCardStatus(context, userInfoVo);
		// customeid is only a starting value: it is replaced by getScardsnr for any status code
		// not listed below, and kept for code 0 with the card enabled.
		String cardSnr = customeid;
		// Example: code 0 with virtualcardstatus 1 passes on with cardSnr unchanged; code 0 with
		// status 0, or code -200 with any status, returns -200.
		if (resS06001.getResultCode() == 0 || resS06001.getResultCode() == -200) {
			int vcstatus = resS06001.getVirtualcardstatus();
			if (resS06001.getResultCode() == -200 || vcstatus == -200 || vcstatus == 0) {
				return new ResHceGetDraraRaKey(-200, "功能暂未开启！");
			}
		} else if (resS06001.getResultCode() == -300) {
			return new ResHceGetDraraRaKey(resS06001.getResultCode(), resS06001.getResultMessage());
		} else if (resS06001.getResultCode() == -400) {
			return new ResHceGetDraraRaKey(resS06001.getResultCode(), resS06001.getResultMessage());
		} else if (resS06001.getResultCode() == -500) {
			return new ResHceGetDraraRaKey(resS06001.getResultCode(), resS06001.getResultMessage());
		} else if (resS06001.getResultCode() == -501) {
			return new ResHceGetDraraRaKey(resS06001.getResultCode(), resS06001.getResultMessage());
		} else if (resS06001.getResultCode() == -30) {
			return new ResHceGetDraraRaKey(resS06001.getResultCode(), resS06001.getResultMessage());
		} else {
			// Any unlisted code, not only success, takes the card number from the status response;
			// if that is blank, getCardSnr below fills it.
			cardSnr = resS06001.getScardsnr();
		}
		// An asn of 0 triggers a refresh that updates the caller's UserInfoVo in place; the new
		// asn is kept only on result code 0 with a positive value, otherwise the flow goes on with
		// 0.
		if (userInfoVo.getAsn() == 0) {
			ResUpdateVCardInfo resUpdateVCardInfo = NetHceDataUtils.updateVCardInfoNew(context, userInfoVo);
			if (resUpdateVCardInfo.getResultCode() == 0) {
				if (resUpdateVCardInfo.getAsn() > 0) {
					userInfoVo.setAsn(resUpdateVCardInfo.getAsn());
				}
			}
		}
		if (StringUtils.isBlank(cardSnr)) {
			ResGetFingerInfoBean resGetFingerInfoBean = NetHceDataUtils.getCardSnr(userInfoVo, context);
			if (TextUtils.isEmpty(resGetFingerInfoBean.SCARDSNR)) {
				// A result code of 100 without a card number is reported as -9; any other code
				// passes through with its message.
				return new ResHceGetDraraRaKey(resGetFingerInfoBean.getResultCode() == 100 ? -9 : resGetFingerInfoBean.getResultCode(), resGetFingerInfoBean.getResultMessage());
			} else {
				cardSnr = resGetFingerInfoBean.SCARDSNR;
			}
		}
		ResHceGetDraraRaKey hceBeanV1 = NetHceDataUtils.getDraraRaKey(userInfoVo, context, cardSnr, false);
		// On success the fetched object is returned whole; on failure only its code and message
		// are copied into a new object.
		if (hceBeanV1.getResultCode() == 0) {
			return hceBeanV1;
		}
		return new ResHceGetDraraRaKey(hceBeanV1.getResultCode(), hceBeanV1.getResultMessage());
	}

	/**
	 * True only for a non-blank string starting with BELVAZA_QRCODE_PREFIX. The offline prefix is
	 * not accepted here. The prefixes are mutable statics, so reassigning one changes this check
	 * everywhere.
	 */
	public static boolean checkQrCodeSupportSupwisdom(String requestdata) {
		if (StringUtils.isBlank(requestdata)) {
			return false;
		}
		if (!requestdata.startsWith(BELVAZA_QRCODE_PREFIX)) {
			return false;
		}

		return true;
	}

	/**
	 * 获取捕获异常信息
	 */
	public static String getCrashInfo(Throwable e) {
		// Writes the trace of e and then of each nested cause into one string; if writing throws,
		// e.toString() is returned instead.
		StringWriter stringWriter = null;
		PrintWriter printWriter = null;

		try {
			stringWriter = new StringWriter();
			printWriter = new PrintWriter(stringWriter);
			e.printStackTrace(printWriter);
			Throwable cause = e.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			return stringWriter.toString();
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			// The text was already taken from the StringWriter, and closing it does not clear its
			// buffer, so the returned value is unaffected.
			try {
				if (stringWriter != null) {
					stringWriter.close();
				}
				if (printWriter != null) {
					printWriter.close();
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return e.toString();
	}

	/**
	 * 用 RSA 私钥解密 hex 密文
	 * 
	 * @param privateKey
	 *            私钥
	 * @param keyData
	 *            hexString 形式的密文
	 * @return 解密结果，失败时为 null
	 */
	public static String getDecry(String privateKey, String keyData) {
		// keyData must be a hex string; a decoding or decryption error is printed and gives null,
		// so callers need a null check. new String uses the default charset.
		try {
			final byte[] b = RSAUtil.decryptByPrivateKey(Hex.decodeHexString(keyData), privateKey);
			return new String(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取本地缓存的 key
	 */
	public final static ResHceGetDraraRaKey getDraraRaKeyCache(Context context, String cardsnr, long asn) {
		// The cache is keyed by card number plus the asn's decimal string, the same pair
		// removeHceDraraRaKeyCache uses; null means nothing is cached.
		final ResHceGetDraraRaKey cache = new PreferUtil(context).getDraraRaKeyCache4Hce(cardsnr, String.valueOf(asn));
		if (cache != null) {
			return cache;
		}
		return null;
	}

	/**
	 * True only when host card emulation is supported, the API level is at least KITKAT, an NFC
	 * adapter exists and the system reports CapecHostApduService as default for payments; any
	 * exception gives false.
	 */
	@SuppressLint("NewApi")
	public static boolean isDefaultServiceForCategory(Activity context) {
		// Runs before the null check below; a null context makes getPackageManager throw inside
		// checkSupport4Hce, which catches it and returns false.
		if (!HceSupportUtils.checkSupport4Hce(context)) {
			return false;
		}
		int currentApiVersion = Build.VERSION.SDK_INT;
		if (context == null || currentApiVersion < Build.VERSION_CODES.KITKAT) {
			return false;
		}
		final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (nfcAdapter == null) {
			return false;
		}
		CardEmulation cardEmulation;
		try {
			cardEmulation = CardEmulation.getInstance(nfcAdapter);

			final ComponentName componentName = new ComponentName(context, CapecHostApduService.class.getCanonicalName());

			/* 是否为默认支付服务 */
			if (cardEmulation.isDefaultServiceForCategory(componentName, CardEmulation.CATEGORY_PAYMENT)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return false;
	}

	/**
	 * True when Build exposes a public hasSmartBar method; when the lookup throws, it returns
	 * false.
	 */
	private static boolean isFlyme() {
		try {
			final Method method = Build.class.getMethod("hasSmartBar");
			LogUtil.e("hce_util", method == null ? "true" : "false");
			return method != null;
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * 通过 scheme 打开网页
	 */
	public static boolean openBelvaZaWebView(Context context, String openUrl, UserInfoVo userInfoVo) {
		// openUrl goes into a JSON object under url, and that JSON text becomes the data value of
		// a scheme URI without further encoding, so callers encode openUrl first, as
		// unionPayOpenCardFront does.
		if (context != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("url", openUrl);

				String urlNew = String.format(Locale.CHINA, "campusapp://campus.example?page=webBrowser&data=%s", jsonObject.toJSONString());

				Intent intent = new Intent();
				intent.setData(Uri.parse(urlNew));
				// From an Activity the result comes back with REQCODE_OPENWANXIAOWEB; other
				// contexts start it with no result.
				if (context instanceof Activity) {
					Activity activity = (Activity) context;
					activity.startActivityForResult(intent, REQCODE_OPENWANXIAOWEB);
				} else {
					context.startActivity(intent);
				}
				// True once the intent is started; if no activity handles the URI, startActivity
				// throws, and that is caught, uploaded via LogUpload and gives false.
				return true;

			} catch (Exception e) {
				e.printStackTrace();
				LogUpload(context, userInfoVo, "openBelvaZaWebView", getCrashInfo(e));
			}
		}
		return false;
	}

	/**
	 * Clears the entry under the same cardsnr and asn-string pair that getDraraRaKeyCache reads.
	 */
	public static void removeHceDraraRaKeyCache(Context context, String cardsnr, long asn) {
		new PreferUtil(context).removeHceDraraRaKeyCache(cardsnr, String.valueOf(asn));

	}

	/**
	 * Returns true both when the service is already default and when the system change dialog was
	 * opened; the user's choice arrives in onActivityResult under
	 * REQUESTCODE_SETDEFAULTPAYMENTCATEGORY.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean setDefaultPaymentCategory(Activity context) {
		if (!HceSupportUtils.checkSupport4Hce(context)) {
			return false;
		}
		int currentApiVersion = Build.VERSION.SDK_INT;
		// One manufacturer is ruled out by Build.MANUFACTURER alone, before any NFC call.
		if (context == null || currentApiVersion < Build.VERSION_CODES.KITKAT || "LeMobile".equals(Build.MANUFACTURER)/* 乐视手机 */) {
			return false;
		}
		// For this vendor check, the flow goes on only if the named class loads;
		// ClassNotFoundException returns false.
		if (isFlyme() || "Meizu".equals(Build.MANUFACTURER)) {
			try {
				Class.forName("com.meizu.connectivitysettings/.nfc.PaymentDefaultDialog");
			} catch (final ClassNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}
		final NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		if (nfcAdapter == null) {
			return false;
		}
		nfcAdapter.isEnabled();
		CardEmulation cardEmulation;
		try {
			cardEmulation = CardEmulation.getInstance(nfcAdapter);
			final ComponentName componentName = new ComponentName(context, CapecHostApduService.class.getCanonicalName());
			/* 设置为默认支付服务 */
			if (!cardEmulation.isDefaultServiceForCategory(componentName, CardEmulation.CATEGORY_PAYMENT)) {
				Intent setDefault = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
				setDefault.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
				setDefault.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, componentName);
				context.startActivityForResult(setDefault, REQUESTCODE_SETDEFAULTPAYMENTCATEGORY);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean unionPayOpenCardFront(Context context, UserInfoVo userInfoVo) {
		String uniPayUrl = VirtualCardConfig.getcUnionpayOpencardfrontUrl();
		// The configured URL is used as a format pattern filled with the customer code and then
		// the session id, in that order.
		uniPayUrl = String.format(Locale.CHINA, uniPayUrl, userInfoVo.getCustomerCode(), userInfoVo.getSessionId());
		LogUtil.d(TAG, "打开 银联地址==" + uniPayUrl);
		try {
			// The whole URL is encoded once here; UTF-8 is always supported by Java, so the catch
			// below is only a formality that still logs through LogUpload.
			String encode = URLEncoder.encode(uniPayUrl, "utf-8");
			return openBelvaZaWebView(context, encode, userInfoVo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUpload(context, userInfoVo, "openCardFront", getCrashInfo(e));
		}

		return false;
	}

}
