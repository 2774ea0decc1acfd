/*
 * Emulates a contactless campus card through Android host card emulation and answers each reader
 * command from a cached user record. onCreate and onStartCommand load or replace that record in
 * preferences and then call initCache. initCache either queries the card status for one enterprise
 * code or fetches the signing key in the background. processCommandApdu rejects every command
 * while the record is missing or its HCE status is not success, then takes one of two branches: a
 * token branch that builds a barcode token and serves it in frames of at most 200 bytes, or a
 * default branch that passes the command to CapecHceCoreUtil with cached card, finger and key
 * data. Per-contact state lives in fields (the challenge buffer, the one-toast flag, the token
 * buffer and its offset) and is reset in onDeactivated or on error paths.
 */
package cn.drarara.hce.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.bean.EcardCodeEnum;
import cn.drarara.hce.bean.ResHceGetDraraRaKey;
import cn.drarara.hce.bean.ResHceSupport;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.ApduCmd;
import cn.drarara.hce.util.ByteUtils;
import cn.drarara.hce.util.CapecHceCoreUtil;
import cn.drarara.hce.util.DataTransferUtils;
import cn.drarara.hce.util.DateUtil;
import cn.drarara.hce.util.DeviceUtil;
import cn.drarara.hce.util.EcardCodeParseUtil;
import cn.drarara.hce.util.FileUtils;
import cn.drarara.hce.util.HceCoreUtil;
import cn.drarara.hce.util.HceSupportUtils;
import cn.drarara.hce.util.PreferUtil;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.util.se.ApduUtil;
import cn.drarara.hce.util.se.ByteUtil;
import cn.drarara.hce.util.se.Hex;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomActivate;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomHCEVersion;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQueryStatus;
import com.drarara.mobile.supwisdomcard.utils.BarcodeLibrary;
import com.drarara.mobile.supwisdomcard.utils.SWCommomUtils;
import com.drarara.mobile.virtualcard.bean.ResGetFingerInfoBean;
import com.drarara.mobile.virtualcard.utils.NetHceDataUtils;
import com.drarara.mobile.virtualcard.utils.RSAUtil;
import com.sun.jna.ptr.IntByReference;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * HCE卡模拟服务
 *
 */
@SuppressLint("NewApi")
public class CapecHostApduService extends HostApduService {
	/**
	 * Tag used for log lines and for uploaded error reports.
	 */
	private static final String TAG = CapecHostApduService.class
			.getSimpleName();
	
	/**
	 * Passed both to the created notification channel and to the foreground notification builder,
	 * so the two ids match.
	 */
	private static final String CHANNEL_ID_STRING = "";
	/**
	 * Not understood command.
	 */
	private static final byte[] UNKNOWN_CMD_SW = Hex.decodeHexString("");
	/**
	 * Name of the intent extra from which onStartCommand reads the card record JSON.
	 */
	public static String CARD_INFO;
	/**
	 * Current card record; while it is null, processCommandApdu rejects every command.
	 */
	private UserInfoVo userInfoVo;
	/**
	 * Holds up to 8 bytes taken from a successful challenge response; cleared when an error toast
	 * is shown, on deactivation and on most non-challenge commands.
	 */
	private byte[] bRand = null;
	private PreferUtil preferUtil;

	/**
	 * Limits error toasts to one per reader contact; set by showErrorToast and cleared in
	 * onDeactivated.
	 */
	private boolean toastShow = false;
	/**
	 * Response buffer for the token branch: a six-byte prefix followed by the token bytes, served
	 * across several frames.
	 */
	private byte[] supwisdomAIDToken;
	/**
	 * Index of the next unsent byte in the token buffer; reset to 0 each time a new token is
	 * built.
	 */
	private int supwisdomOffset = 0;
	private final int supwisdomMaxApduRespLength = 200; // 发卡方可能会定义一帧应答数据的最大容量，不得超过此值
	/**
	 * Used to post toasts, because showErrorToast can run on the worker thread started by
	 * doGetHceKey.
	 */
	private Handler mHandler;


	public CapecHostApduService() {
		// A Handler made with no Looper argument binds to the thread that constructs the service,
		// which for a system-created service is its main thread.
		mHandler = new Handler();
	}

	
	/**
	 * Shows a short toast with the given text; it is posted through mHandler so the toast runs on
	 * the handler's thread.
	 */
	private class ToastRunnable implements Runnable {

		String mText;

		public ToastRunnable(String text) {
			mText = text;
		}

		@Override
		public void run() {
			Toast.makeText(getApplicationContext(), mText, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	private void initCache() {
		// The token branch is chosen when the cached enterprise code equals that of
		// EcardCodeEnum.ECODE_SUPWISDOM; processCommandApdu uses the same test, so both methods
		// pick the same branch.
		if(StringUtils.isNotBlank(userInfoVo.getEcardCode())
				&& EcardCodeParseUtil.getEnterpriseCode(EcardCodeEnum.ECODE_SUPWISDOM.toString()).
						equals(EcardCodeParseUtil.getEnterpriseCode(userInfoVo.getEcardCode()))){
			SWCommomUtils.SupwisdomVerson(userInfoVo, new SWCommomUtils.GetSupwisdomVersonCallbalck() {

				@Override
				public void getVerson(ResSupwisdomHCEVersion version) {
					// Result code 0 means the version query succeeded, and only then is the card
					// status fetched; otherwise showTip may mark the card disabled.
					if (version.getResultCode() == 0) {
						getSupwisdomStatus(userInfoVo, CapecHostApduService.this);
					}else {
						showTip(userInfoVo, version.getResultMessage());
					}
				}
			});
		}else{//校园卡走此步骤功能

			if(!isVirtualCardSupportHCE()){
				return;
			}

			// A null APDU makes doGetHceKey only refresh the key and send no response, which fills
			// the key cache before any reader contact.
			doGetHceKey(null,null, userInfoVo, null, (byte)0,0,null,null);
		}
	}


	/**
	 * Fetches the status asynchronously and stores the outcome in the cached record as enabled or
	 * disabled; in the token branch, processCommandApdu later rejects commands when that stored
	 * status is disabled.
	 */
	private void getSupwisdomStatus(final UserInfoVo userInfoVo, final Context mContext) {
		final Context activity = mContext;

		HceSupportUtils.getSupportHce(mContext, userInfoVo, new HceSupportUtils.getSupportHceCabackll() {

			@Override
			public void getSupportHceData(ResHceSupport category) {//获取后台的树维的HCE是否支持接口

				SWCommomUtils.SupwisdomQueryStatus(activity, userInfoVo,
						new SWCommomUtils.GetSupwisdomStatusCallbalck() {
					@Override
					public void getStatus(ResSupwisdomQueryStatus status) {
						// A nonzero return code counts as a failed query, so the card is disabled
						// and saved before the toast instead of keeping its previous status.
						if (status.getRetcode() != 0) {
							userInfoVo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
							getPreferUtil(getApplicationContext()).saveUserInfoCache(userInfoVo.toString());//保存用户信息
							showErrorToast(status.getRetmsg());
							return;
						} else {
							// A blank status counts as disabled, as does the literal "disable";
							// any other value enables the card.
							if (StringUtils.isBlank(status.getStatus()) || status.getStatus().equals("disable")) {
								userInfoVo.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
								getPreferUtil(getApplicationContext()).saveUserInfoCache(userInfoVo.toString());
							}else {
								userInfoVo.setCardStatus(UserInfoVo.CARDSTATUS_ENABLE);
								getPreferUtil(getApplicationContext()).saveUserInfoCache(userInfoVo.toString());
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Restores the cached record when the service is created, so a reader that taps before any
	 * start command still finds data.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.d("", "");
		userInfoVo = getPreferUtil(getApplicationContext()).getUserInfoCache();
		if (userInfoVo != null) {//如果本地有缓存，就先初始化
			initCache();
		}
	}

	//根据本地缓存的虚拟卡种类判断是否支持HCE功能
	private boolean isVirtualCardSupportHCE(){
		// Reads the record fresh from preferences rather than using the field; a record with no
		// list of virtual card types counts as supported.
		UserInfoVo userInfoVo = getPreferUtil(getApplicationContext()).getUserInfoCache();
		if(userInfoVo.getVirtualCardTypes() == null){
			return true;
		}
		return userInfoVo.getVirtualCardTypes().contains("");
	}
 
	@Override
	public void onDeactivated(int reason) {
		// Clears the per-contact state so the next tap starts without a stale challenge and can
		// show a new toast.
		bRand = null;
		toastShow = false;
		LogUtil.d(TAG, "DISCONNECT");
		switch (reason) {
		case DEACTIVATION_DESELECTED:
			LogUtil.d(TAG, "Disconnect by DEACTIVATION_DESELECTED");
			break;
		case DEACTIVATION_LINK_LOSS:
			LogUtil.d(TAG, "Disconnect by DEACTIVATION_LINK_LOSS");
			break;
		default:
			return;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns START_STICKY on every path, including after errors, so the system restarts the
	 * service if it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// When the system restarts a sticky service it passes a null intent, so the record is
			// reloaded from preferences instead of being lost.
			if (intent == null) {
				
				if (userInfoVo == null) {
					userInfoVo = getPreferUtil(getApplicationContext()).getUserInfoCache();
				}
				if (userInfoVo != null) {//如果本地有缓存，就先初始化
					initCache();
				}
				LogUtil.e("onStartCommand", "intent == null");
				return START_STICKY;
			}
			// Without the extra, the in-memory record is dropped but the stored copy is kept,
			// unlike the blank case below, which also removes the stored copy.
			if (!intent.hasExtra(CARD_INFO)) {
				errorLogUpload("onStartCommand",
						"!intent.hasExtra(CARD_INFO)");
				userInfoVo = null;
				return START_STICKY;
			}
			String cardInfo = intent.getStringExtra(CARD_INFO);
			if (!StringUtils.isNotBlank(cardInfo)) {
				userInfoVo = null;
				getPreferUtil(getApplicationContext()).removeUserInfoCache();
				return START_STICKY;
			}
			// The JSON is parsed before it is saved, so input that cannot be parsed clears the
			// cache instead of being stored.
			userInfoVo = DataTransferUtils.json4Obj(cardInfo,
					UserInfoVo.class);
			if (userInfoVo == null) {
			

				getPreferUtil(getApplicationContext()).removeUserInfoCache();
				return START_STICKY;
			}
			// The raw JSON string is saved rather than a re-serialized object, and then initCache
			// runs on the new record.
			getPreferUtil(getApplicationContext()).saveUserInfoCache(cardInfo);
			initCache();
			
		} catch (Exception e) {
			e.printStackTrace();
			errorLogUpload("onStartCommand",
					HceCoreUtil.getCrashInfo(e));
		}
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	/**
	 * Writes the message to the daily local log and also uploads it together with the current
	 * record.
	 */
	private void errorLogUpload(String tag, String errorMessage) {
		writeLocalLog("log upload err = "+errorMessage);
		HceCoreUtil.LogUpload(this, userInfoVo, tag, errorMessage);
	}

	/**
	 * Also clears the challenge buffer, so any error that is shown ends use of an earlier
	 * challenge.
	 */
	private void showErrorToast(String res) {
		writeLocalLog("error = "+res);
		bRand = null;
		if (!toastShow) {
			toastShow = true;
			
			if (mHandler != null) {
			
				// Posting keeps the toast on the handler's thread even when the call comes from
				// doGetHceKey's worker thread.
				mHandler.post(new ToastRunnable(res));
			}
		}
	}

	/**
	 * Creates the PreferUtil once on first use and reuses it afterwards.
	 */
	private PreferUtil getPreferUtil(Context ctx){
		if(preferUtil == null){
			preferUtil = new PreferUtil(ctx);
		}
		return preferUtil;
	}

	private void showTip(UserInfoVo data, String msg) {
			// For version "2.0" records the status stays as it was; all other records are marked
			// disabled. In both cases the record is saved.
			if(!TextUtils.isEmpty(data.getVersion()) && data.getVersion().equals("2.0")){
					data.setCardStatus(data.getCardStatus());
			} else {
				data.setCardStatus(UserInfoVo.CARDSTATUS_DISABLE);
			}
			getPreferUtil(getApplicationContext()).saveUserInfoCache(data.toString());//保存当前实例到本地
			LogUtil.d(TAG, ""+ msg);
		}
	
	/**
	 * 从校园端获取hce-key
	 */
	private void doGetHceKey(final byte[] apdu, final String cardSnr, final UserInfoVo info, final String outId, final byte cardStatus, final int fingerCount,final String fingerFirst,final String fingerSecond ) {
		// Runs on a new thread because the key request is a network call. processCommandApdu
		// returns null in that case, and the answer is sent later through sendResponseApdu, as
		// HostApduService allows. When apdu is null, the call only refreshes the key cache.
		new Thread() {
			public void run() {
				writeLocalLog("doGetHceKey()  start");
				//这里访问服务接口
				ResHceGetDraraRaKey res =  HceCoreUtil.asynUpdateVCardKeyNew(CapecHostApduService.this, info, cardSnr);
				if(apdu == null){
					writeLocalLog("");
					return;
				}
				writeLocalLog("ResHceGetDraraRaKey = "+res.getResultCode() +","+res.getResultMessage());
				// On a key failure the reader still gets the unknown-command reply, so the pending
				// command is answered.
				if (res.getResultCode() != 0) {
					showErrorToast(res.getResultMessage());
					sendResponseApdu(UNKNOWN_CMD_SW);
				} else {
					String mgId = null;
					String schNme = null;
					String ctlNum = null;
					String accId = null;
					long asn=0L;
					String sesid = null;
					// These values come from the userInfoVo field, not from the info argument; an
					// exception leaves the remaining ones at null or 0.
					try {
						mgId = userInfoVo.getCustomerCode();
						schNme = userInfoVo.getCustomerName();
						ctlNum = userInfoVo.getUnitCode();
						accId = userInfoVo.getMobile();
						asn = userInfoVo.getAsn();
						sesid = userInfoVo.getSessionId();
					} catch (Exception e) {
						e.printStackTrace();
						writeLocalLog("doGetHceKey() error = "+e.getMessage());
					}
					
					// Uses the fresh key from the response (d, e, time difference, t3), not a
					// cached one.
					byte[] result = CapecHceCoreUtil.doProcessCmdApdu(apdu, cardSnr, info.getUserName(), outId, cardStatus, fingerCount, fingerFirst, fingerSecond,
							res.getD(), res.getE(),res.getTimeDiff(),res.getT3(),getApplicationContext(),
							mgId, schNme, ctlNum, accId,String.valueOf(asn),sesid);
					
					writeLocalLog("doGetHceKey()  end");
					sendResponseApdu(result);
				}
			}
		}.start();
	}
	
	@Override
	public byte[] processCommandApdu(byte[] pApdu, Bundle extras) {
		// Any exception below is caught at the end, where it is logged, the challenge is cleared
		// and the unknown-command reply is returned.
		try {

			writeLocalLog("-----processCommandApdu-------");
			writeLocalLog(""+ByteUtils.toHexString(pApdu));
			
			// Four bytes is the minimum command header (CLA, INS, P1, P2) under ISO 7816-4;
			// shorter input, or no record, is rejected before any status check.
			if (userInfoVo == null || pApdu.length < 4) {
				showErrorToast("");
				errorLogUpload(
						TAG,
						String.format(
								Locale.CHINA,
								"",
								Hex.encodeHexString(pApdu), "userInfoVo == null"));
				return UNKNOWN_CMD_SW;
			}

			/**************************************** hcestatus=1 **************************************************/
			// 请登录后获取
			if (userInfoVo.getHceStatus() == UserInfoVo.HCE_STATUS_BELVAZA_NOT_LOGGED_IN) {
				showErrorToast("未登录，请登录后使用！");
				errorLogUpload(TAG, String.format(Locale.CHINA,
						"%1$s [HceStatus-%2$d]", Hex.encodeHexString(pApdu),
						userInfoVo.getHceStatus()));
				return UNKNOWN_CMD_SW;
			}
			/**************************************** hcestatus=2 **************************************************/
			if (userInfoVo.getHceStatus() == UserInfoVo.HCE_STATUS_BELVAZA_LOGIN_TIMEOUT) {
				showErrorToast("");
				errorLogUpload(TAG, String.format(Locale.CHINA,
						"%1$s [HceStatus-%2$d]", Hex.encodeHexString(pApdu),
						userInfoVo.getHceStatus()));
				return UNKNOWN_CMD_SW;
			}
			/**************************************** hcestatus=3 **************************************************/
			if (userInfoVo.getHceStatus() == UserInfoVo.HCE_STATUS_BELVAZA_NOT_OPENED) {
				showErrorToast("");
				errorLogUpload(TAG, String.format(Locale.CHINA,
						"%1$s [HceStatus-%2$d]", Hex.encodeHexString(pApdu),
						userInfoVo.getHceStatus()));
				return UNKNOWN_CMD_SW;
			}
			/**************************************** hcestatus=4 **************************************************/
			// 请绑卡后获取
			if (userInfoVo.getHceStatus() == UserInfoVo.HCE_STATUS_BELVAZA_CARD_NOTBIND) {
				showErrorToast("未绑卡，请绑卡后使用！");
				errorLogUpload(TAG, String.format(Locale.CHINA,
						"%1$s [HceStatus-%2$d]", Hex.encodeHexString(pApdu),
						userInfoVo.getHceStatus()));
				return UNKNOWN_CMD_SW;
			}
			/**************************************** hcestatus=5 **************************************************/
			// 虚拟卡已暂停使用
			if (userInfoVo.getHceStatus() == UserInfoVo.HCE_STATUS_DISABLE) {
				showErrorToast("虚拟校园卡已暂停使用！");
				errorLogUpload(TAG, String.format(Locale.CHINA,
						"%1$s [HceStatus-%2$d]", Hex.encodeHexString(pApdu),
						userInfoVo.getHceStatus()));
				return UNKNOWN_CMD_SW;
			}
			/***************************************** hcestatus非零，就不是有效，支持*********************************************/
			// hcestatus非零，就不是有效，支持
			if (userInfoVo.getHceStatus() != UserInfoVo.HCE_STATUS_SUCCESS) {
				showErrorToast("");
				errorLogUpload(TAG, String.format(Locale.CHINA,
						"%1$s [HceStatus-%2$d]", Hex.encodeHexString(pApdu),
						userInfoVo.getHceStatus()));
				return UNKNOWN_CMD_SW;
			}

			if(StringUtils.isNotBlank(userInfoVo.getEcardCode())
					&& EcardCodeParseUtil.getEnterpriseCode(userInfoVo.getEcardCode()).
							equals(EcardCodeParseUtil.getEnterpriseCode(EcardCodeEnum.ECODE_SUPWISDOM.toString()))){
				writeLocalLog("");
				// Uses the status stored by getSupwisdomStatus; a disabled card is rejected before
				// the key cache is read.
				if (userInfoVo.getCardStatus() == UserInfoVo.CARDSTATUS_DISABLE) {
					showErrorToast("");
					errorLogUpload(TAG,
							String.format(
									Locale.CHINA,
									"",
									Hex.encodeHexString(pApdu), ""));
					return UNKNOWN_CMD_SW;
				}
				// Key material is cached per customer code and out id; pkey, seed32 and the server
				// public key must all be present.
				ResSupwisdomActivate supwisdomActivate = getPreferUtil(getApplicationContext()).getSupwisdomKeyCache4Hce(userInfoVo.getCustomerCode(),userInfoVo.getOutId());
				if (supwisdomActivate == null) {
					showErrorToast("");
					errorLogUpload(TAG,
							String.format(
									Locale.CHINA,
									"",
									Hex.encodeHexString(pApdu), ""));
					return UNKNOWN_CMD_SW;
				} else if (StringUtils.isBlank(supwisdomActivate.getPkey()) ||
						StringUtils.isBlank(supwisdomActivate.getSeed32()) ||
						StringUtils.isBlank(supwisdomActivate.getServerpubkey())){
					showErrorToast("");
					errorLogUpload(TAG,
							String.format(
									Locale.CHINA,
									"",
									Hex.encodeHexString(pApdu), "StringUtils.isBlank(supwisdomActivate.getPkey()) || StringUtils.isBlank(supwisdomActivate.getSeed32()) || StringUtils.isBlank(supwisdomActivate.getServerpubkey())"));
					return UNKNOWN_CMD_SW;
				}

				if(Arrays.equals(new byte[]{},Arrays.copyOfRange(pApdu, 0, 2))){
					writeLocalLog("树维path = 1");
					// 获取校园卡唯一标识TOTP Token
					String totp = "";
					String token = "";
					writeLocalLog("version = "+userInfoVo.getVersion());
					// Version "2.0" builds the token with the native barcode encoder; other
					// versions decrypt a TOTP secret and derive the token from it.
					if(!TextUtils.isEmpty(userInfoVo.getVersion()) && userInfoVo.getVersion().equals("2.0")){
						try {
							byte[] out = new byte[1024];
							final IntByReference bcdo = new IntByReference();
							int rst = 0;
							int balance = 0;
							// The balance sent is the record's money when that is positive and not
							// above the cached balance; the cached balance is then lowered to it
							// and saved. Otherwise the cached balance is used. Example: money 500
							// with a cached 800 gives 500 and saves 500; money 0 or 900 gives 800.
							if(userInfoVo.getMoney()>0 && userInfoVo.getMoney()<=supwisdomActivate.getBalance()){
								balance=userInfoVo.getMoney();
								supwisdomActivate.setBalance(balance);
								getPreferUtil(getApplicationContext()).saveHceSupwisdomKeyCache(userInfoVo.getCustomerCode(),userInfoVo.getOutId(), supwisdomActivate);
							} else{
								balance=supwisdomActivate.getBalance();
							}
							// The encoder writes into the 1024-byte out buffer and reports the
							// written length through bcdo; rkey, pkey and dkey are decrypted with
							// the client private key before they are passed in.
							rst = BarcodeLibrary.INSTANCE.sp_barcode_encode(userInfoVo.getCustomerCode(),
									supwisdomActivate.getGid(),
									userInfoVo.getOutId(),
									supwisdomActivate.getFeetype(),
									balance,
									HceCoreUtil.getDecry(supwisdomActivate.getClientprikey(),supwisdomActivate.getRkey()),
									HceCoreUtil.getDecry(supwisdomActivate.getClientprikey(),supwisdomActivate.getPkey()),
									HceCoreUtil.getDecry(supwisdomActivate.getClientprikey(),supwisdomActivate.getDkey()),
									"",
									supwisdomActivate.getPseed(),
									supwisdomActivate.getSeed32(),
									0,
									out,
									bcdo);
							// A nonzero return code means encoding failed, so the reader gets the
							// unknown-command reply.
							if (rst != 0){
								return UNKNOWN_CMD_SW;
							} else {
								// Only the first bcdo bytes of the buffer are used; the rest is
								// ignored.
								token += new String(Arrays.copyOfRange(out, 0, bcdo.getValue()));
								LogUtil.d("", "token length = " + token.length());
							}
						} catch (Exception e) {
							return UNKNOWN_CMD_SW;
						}
					} else {
						try {
							totp = new String(RSAUtil.decryptByPrivateKey(Hex.decodeHexString(supwisdomActivate.getPkey()), supwisdomActivate.getClientprikey()), Charset.forName("utf-8"));
							token = CapecHceCoreUtil.getSupwisdomToken(getApplicationContext(), supwisdomActivate.getGid(), userInfoVo.getCustomerCode(), userInfoVo.getOutId(), totp, supwisdomActivate.getSeed32(), supwisdomActivate.getServerpubkey(), supwisdomActivate.getTimeDiff());
						} catch (Exception e) {
							// An exception here leaves token blank, and the check below turns that
							// into a rejection.
							e.printStackTrace();
							errorLogUpload(TAG, String.format(Locale.CHINA, "", Hex.encodeHexString(pApdu),
									DeviceUtil.getCrashInfo(e)));
						}
					}
					if (StringUtils.isBlank(token)) {
						errorLogUpload(TAG, String.format(Locale.CHINA, "",
								Hex.encodeHexString(pApdu), "totp is null"));
						return UNKNOWN_CMD_SW;
					}
					// 查询到支付Token并记录偏移量
					try {

						// A new buffer is built and the offset reset to 0, so a repeated first
						// command discards any half-sent token and restarts the transfer.
						byte[] tokenData = token.getBytes("utf-8");

						// 返回报文增加一个发卡方自代码和一个APDU返回码
						supwisdomAIDToken = new byte[tokenData.length + 6];
						System.arraycopy(new byte[]{}, 0, supwisdomAIDToken, 0, 6);
						System.arraycopy(tokenData, 0, supwisdomAIDToken, 6, tokenData.length);
						supwisdomOffset = 0;

						// Status 61 XX tells the reader that XX more bytes wait to be fetched.
						// Above 200 bytes the reply offers 0xC8 (200) for the first frame;
						// otherwise it offers the whole length, which fits in one byte because it
						// is at most 200.
						if (supwisdomAIDToken.length > supwisdomMaxApduRespLength) {
							// 应答数据需要多帧传输，返回标识
							writeLocalLog("");
							return new byte[]{0x61, (byte) 0xC8};
						} else {
							// 应答数据一帧即可传输完毕，返回标识
							writeLocalLog("");
							return new byte[]{0x61, (byte) (supwisdomAIDToken.length & 0xff)};
						}
					} catch (Exception e) {
						errorLogUpload(
								TAG,
								String.format(
										Locale.CHINA,
										"",
										Hex.encodeHexString(pApdu),DeviceUtil.getCrashInfo(e)));
						return UNKNOWN_CMD_SW;
					}
				} else if (Arrays.equals(new byte[]{}, Arrays.copyOfRange(pApdu, 0, 2))) {
					writeLocalLog("树维path = 2");
					// 如果应答数据需要多帧传输，使用此区间的值判断帧数index
					if (supwisdomAIDToken == null || pApdu.length < 5) {
						return UNKNOWN_CMD_SW;
					}
					// The requested length is the Le byte read as unsigned, from 0 to 255.
					int supwisdomRemainLen = pApdu[4] & 0xff;
					// Rejects a request longer than what remains, so the arraycopy below never
					// reads past the buffer.
					if (supwisdomOffset < 0 || supwisdomOffset > supwisdomAIDToken.length
							|| supwisdomRemainLen > supwisdomAIDToken.length - supwisdomOffset) {
						return UNKNOWN_CMD_SW;
					}
					byte[] apduResponse = new byte[supwisdomRemainLen + 2];
					// 节选字节数组apduResponse所需的应答数据
					System.arraycopy(supwisdomAIDToken, supwisdomOffset, apduResponse, 0, supwisdomRemainLen);
					// Example with a 306-byte buffer: a first request for 200 copies bytes 0 to
					// 199 and appends 61 6A (106 bytes left). A second request for 106 reaches the
					// end and appends 90 00.
					if (supwisdomOffset + supwisdomRemainLen < supwisdomAIDToken.length) {
						// 还有剩余数据，帧总数超过2帧。当前是第2-N帧
						apduResponse[supwisdomRemainLen] = 0x61;
						int supwisdomLengthNow = supwisdomAIDToken.length - supwisdomOffset - supwisdomRemainLen;
						// Each follow-up offer is capped at 200, so no frame exceeds the limit.
						if (supwisdomLengthNow > supwisdomMaxApduRespLength) {
							apduResponse[supwisdomRemainLen + 1] = (byte) 0xC8;
						} else {
							apduResponse[supwisdomRemainLen + 1] = (byte) supwisdomLengthNow;
						}
					} else {
						// 当前是第N帧，表示传输结束的APDU返回码为9000
						apduResponse[supwisdomRemainLen] = (byte) 0x90;
						apduResponse[supwisdomRemainLen + 1] = (byte) 0x00;
					}
					// The offset advances only after a frame is built, so a retry of a rejected
					// request starts at the same position.
					supwisdomOffset += supwisdomRemainLen;
					return apduResponse;
				}else {
					writeLocalLog("树维path = 3");
					errorLogUpload(
							TAG,
							String.format(
									Locale.CHINA,
									"",
									Hex.encodeHexString(pApdu), "指令不支持！"));
					return UNKNOWN_CMD_SW;
				}
			} else {
				writeLocalLog("");
				// Default branch: the command is rejected when the cached virtual card types do
				// not include HCE support.
				if(!isVirtualCardSupportHCE()){
					showErrorToast("暂不支持此功能！");
					return UNKNOWN_CMD_SW;
				}
				
				long asn=userInfoVo.getAsn();
				
				String uname=userInfoVo.getUserName();
				
				String outId = userInfoVo.getOutId();
				
				byte cardStatus = userInfoVo.getCardStatus();
				
				// May make a synchronous network call when the cached finger info is missing or
				// stale; null means neither the cache nor the network gave data.
				ResGetFingerInfoBean fingerInfo = getFingerInfo();
				if(fingerInfo == null) {
					bRand = null;
					return UNKNOWN_CMD_SW;
				}
				String cardsnr = fingerInfo.SCARDSNR;
				
				// The finger info's out id is used only when the record has none.
				if(StringUtils.isBlank(outId)){
					outId = fingerInfo.OUTID;
				}
				int fingerCount = fingerInfo.FINGERCOUNT;
				String fingerFirst = fingerInfo.FIRSTFINGER;
				String fingerSecond = fingerInfo.SECONDFINGER;
				// All four values are required; the error log names only the first missing one, in
				// check order.
				if (asn == 0 || StringUtils.isBlank(uname) || StringUtils.isBlank(outId) || StringUtils.isBlank(cardsnr)) {
					bRand = null;
					if (asn == 0) {
						errorLogUpload(TAG, "");
					} else if (StringUtils.isBlank(uname)) {
						errorLogUpload(TAG, "pApdu-->uname is null");
					} else if (StringUtils.isBlank(outId)) {
						errorLogUpload(TAG, "pApdu-->outid is null");
					} else if (StringUtils.isBlank(cardsnr)) {
						errorLogUpload(TAG, "pApdu-->cardsnr is null");
					}

					showErrorToast("");
					return UNKNOWN_CMD_SW;
				}
				
				// For this command, the leading bytes of a successful response are kept as the
				// challenge.
				if (ByteUtil.startsWith(pApdu, ApduCmd.APDU_840000)) {
					writeLocalLog("");
					byte[] result = CapecHceCoreUtil.doProcessCmdApdu(pApdu, cardsnr, uname, outId, cardStatus, fingerCount, fingerFirst, fingerSecond,
							null, null,0,0,
							getApplicationContext(),
							userInfoVo.getCustomerCode(), userInfoVo.getCustomerName(), userInfoVo.getUnitCode(), userInfoVo.getMobile(), String.valueOf(asn), userInfoVo.getSessionId());

					// The last byte of the command is taken as the number of challenge bytes
					// expected. The bytes are copied only if that number is at most 8 and not
					// longer than the response. Example: a value of 4 copies four bytes into the
					// 8-byte buffer and leaves the last four zero.
					int randLen = pApdu[pApdu.length - 1] & 0xff;
					if (ApduUtil.checkSuccess(result) && randLen <= 8 && randLen <= result.length) {
						bRand = new byte[8];
						System.arraycopy(result, 0, bRand, 0, randLen);
					} else {
						errorLogUpload(
								TAG,
								String.format(Locale.CHINA, "",
										Hex.encodeHexString(pApdu),
										Hex.encodeHexString(result)));
						bRand = null;
					}
					return result;
				} else if (Arrays.equals(ApduCmd.APDU_B095001E, pApdu) ||
						Arrays.equals(ApduCmd.APDU_AID_CAMPUS,pApdu) ||
						Arrays.equals(ApduCmd.APDU_A4000002EC01,pApdu) ||
						Arrays.equals(ApduCmd.APDU_AID_COMPANY,pApdu) ||
						Arrays.equals(ApduCmd.APDU_A40000027F01,pApdu) ) {
					writeLocalLog("");
					bRand = null;
					// The key cache is looked up per customer code and asn.
					ResHceGetDraraRaKey keyInfo =  getPreferUtil(getApplicationContext()).getDraraRaKeyCache4Hce(this.userInfoVo.getCustomerCode(), String.valueOf(asn));
					// With no cached key, doGetHceKey answers the command asynchronously;
					// returning null tells the platform that a response will follow.
					if (keyInfo == null) {
						writeLocalLog("");
						doGetHceKey(pApdu, cardsnr, userInfoVo, outId, cardStatus, fingerCount, fingerFirst, fingerSecond);//获取秘钥
						return null;
					}else if(keyInfo.isKeyExpired()){//过期处理
						//直接去更新秘钥吧
						writeLocalLog("设置密钥失效，但是应该在可用时间段，");
						// An expired key starts a background refresh with no APDU, but this
						// command still goes ahead with the expired cached key.
						doGetHceKey(null,cardsnr,userInfoVo,null,(byte)0,0,null,null);
					}
					byte[] result = null;
					result = CapecHceCoreUtil.doProcessCmdApdu(pApdu, cardsnr, uname, outId, cardStatus, fingerCount, fingerFirst, fingerSecond,
							keyInfo.getD(), keyInfo.getE(), keyInfo.getTimeDiff(),keyInfo.getT3(),
							getApplicationContext(),
							userInfoVo.getCustomerCode(), userInfoVo.getCustomerName(), userInfoVo.getUnitCode(), userInfoVo.getMobile(),String.valueOf(asn), userInfoVo.getSessionId());
					if (!ApduUtil.checkSuccess(result)) {
						errorLogUpload(TAG, String.format(Locale.CHINA, "",
										Hex.encodeHexString(pApdu),
										Hex.encodeHexString(result)));
					}
					writeLocalLog("");
					return result;
				} else {
					// Every other command is processed with no key and clears the challenge.
					writeLocalLog("");
					bRand = null;
					byte[] result = CapecHceCoreUtil.doProcessCmdApdu(pApdu, cardsnr, uname, outId, cardStatus, fingerCount, fingerFirst, fingerSecond,
							null, null,0,0,
							getApplicationContext(),
							userInfoVo.getCustomerCode(), userInfoVo.getCustomerName(), userInfoVo.getUnitCode(), userInfoVo.getMobile(),String.valueOf(asn),userInfoVo.getSessionId());
					if (!ApduUtil.checkSuccess(result)) {
						errorLogUpload(
								TAG,
								String.format(Locale.CHINA, "",
										Hex.encodeHexString(pApdu),
										Hex.encodeHexString(result)));
					}
					writeLocalLog("");
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			String errorMessage = DeviceUtil.getCrashInfo(e);
			errorLogUpload(TAG,
					String.format(Locale.CHINA, "processCommandApdu->Exception->%1$s", errorMessage));
			bRand = null;
			return UNKNOWN_CMD_SW;
		}
	}

	/**
	 * Appends a timestamped line to a per-day file in the cache directory; failures are swallowed
	 * so logging never breaks command handling.
	 */
	private void writeLocalLog(String message) {
		try {
			String fileName = "vc_log_"+DateUtil.getCurrDate()+".txt";
			String newLine = DateUtil.sdf_Time.format(new Date(System.currentTimeMillis()))+"";
			newLine+= message;
			File file = new File(FileUtils.getCacheDir(), fileName);
			FileUtils.saveFile(newLine + "\n", file, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The cache is keyed by customer code and asn. It is refreshed when missing or when its cache
	 * time is more than FINGER_CACHE_DAYS days away in either direction; a blank cache time never
	 * expires.
	 */
	private ResGetFingerInfoBean getFingerInfo() {
		ResGetFingerInfoBean resFingerInfo = getPreferUtil(getApplicationContext())
				.getFingerInfoCache(userInfoVo.getCustomerCode(),
						String.valueOf(userInfoVo.getAsn()));
		if (resFingerInfo == null
				|| (StringUtils.isNotBlank(resFingerInfo.getCacheTime()) 
						&& Math.abs(DateUtil.compareDaysDiff(resFingerInfo.getCacheTime())) > HceCoreUtil.FINGER_CACHE_DAYS)) { // 如果为空或缓存过期，刷新
			ResGetFingerInfoBean tempFingerInfo = NetHceDataUtils.getCardSnr(userInfoVo, this);
			// The network result replaces the cached value only when it carries a card serial
			// number; otherwise the old value, which may be null, is returned.
			if (!TextUtils.isEmpty(tempFingerInfo.getSCARDSNR())) {
				resFingerInfo = tempFingerInfo;
			} else {
				errorLogUpload(TAG, "getFingerInfo->fail");
			}
		}

		return resFingerInfo;
	}

	/**
	 * 设置通知
	 */
	private boolean setService(){
		// Returns true only when no notification manager is available. On Android O and later it
		// creates a low-importance channel and promotes the service to the foreground with a
		// private notification.
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (null == manager) {
			return true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_STRING, "", NotificationManager.IMPORTANCE_LOW));

			startForeground(1, new Notification.Builder(this, CHANNEL_ID_STRING).setVisibility(Notification.VISIBILITY_PRIVATE).build());
		}
		return false;
	}
	
}
