/*
 * Adapter over CapecHceCore. Private wrappers pass arguments straight through, while the public
 * methods prepare inputs first. They decode hex strings to bytes, turn null or blank strings into
 * null, and replace the caller's time argument with the current clock minus that value. They also
 * fix the digit count at DIGITS or the period at 0.5 for the token calls. doProcessCmdApdu turns
 * any failure into a fixed two-byte status response.
 */
package cn.drarara.hce.util;

import android.content.Context;

import cn.drarara.hce.util.se.Hex;

import com.capec.hcecore.CapecHceCore;

import java.io.Serializable;
import java.nio.charset.Charset;

public class CapecHceCoreUtil implements Serializable{
	private static final long serialVersionUID = -4045198716511832731L;
	
	static final String test_eKey = "TEST_EKEY_PLACEHOLDER";
	static final String test_dKey = "TEST_DKEY_PLACEHOLDER";
	/**
	 * Digit count passed to both processCmdApdu and generateTOTP.
	 */
	static final int DIGITS = 6;
	static final long test_currentTime = 1485143131077l;
	private static String requsetDataConvert(String imei,String str) {
		return CapecHceCore.requsetDataConvert(imei, str);
	}
	
	private static byte[] processCmdApdu(byte[] apduCommand,
			byte[] aid, byte[] adminCode, byte[] devCode, byte status,
			int mode, byte[] resp, byte[] mResp, byte[] oResp, byte[] aResp,
			long time, float period, int digits) {
		return CapecHceCore.processCmdApdu(apduCommand, aid, adminCode, devCode, status, mode, resp, mResp, oResp, aResp, time, period, digits);
	}
	
	@Deprecated
	private static byte[] supwisdomProcessCmdApdu(String appId,String userId,String uuid,
			String staticKey, byte[] tempKey, String extractKey,
			long time, float period) {
		return CapecHceCore.supwisdomProcessCmdApdu(appId, userId, uuid, staticKey, tempKey, extractKey, time, period);
	}
	
	private static String generateTOTP(byte[] eKey,byte[] dKey,long time,
			byte[] extractKey,float period,int digits) {
		return CapecHceCore.generateTOTP(eKey, dKey, time, extractKey, period, digits);
	}
	
	private static String getPaymentToken(String appId,String uuid,String userId,String cardNum,
			byte[] extractKey,String cardNo,long currentTime,float period) {
		return CapecHceCore.getPaymentToken(appId, uuid, userId, cardNum, extractKey, cardNo, currentTime, period);
	}
	
	public static String doRequsetDataConvert(Context context,String str){
		// The device UUID from DeviceUtil fills the imei parameter of the conversion.
		String ime = DeviceUtil.getMyUUID(context);
		return requsetDataConvert(ime, str);
	}
	
	public static byte[] doProcessCmdApdu(byte[] apduCommand,String aid, String adminCode,
			String devCode, byte status, int mode, String resp,
			String mResp, String oResp, String aResp,long time, float period,Context context, 
			String uuid, String suid, String tid, String guid, String siid, String temp) {
		try {
			// Example: with the clock at 1,000,000 and time 400, the value passed on is 999,600.
			time = System.currentTimeMillis() - time;
	        // adminCode is encoded as GBK while devCode uses the platform default charset. The
	        // four response strings are hex-decoded, and blank or null inputs become null.
	        return processCmdApdu(apduCommand,Hex.decodeHexString(aid),
					adminCode==null||StringUtils.isBlank(adminCode)?null:adminCode.getBytes(Charset.forName("gbk")),
					devCode==null||StringUtils.isBlank(devCode)?null:devCode.getBytes(),status,mode,
							resp==null||StringUtils.isBlank(resp)?null:Hex.decodeHexString(resp),
							mResp==null||StringUtils.isBlank(mResp)?null:Hex.decodeHexString(mResp),
							oResp==null||StringUtils.isBlank(oResp)?null:Hex.decodeHexString(oResp),
							aResp==null||StringUtils.isBlank(aResp)?null:Hex.decodeHexString(aResp),
							time,period,DIGITS);
		} catch (Exception e) {
			e.printStackTrace();
			// Returns the ISO 7816 status word 6A82 (file or application not found) on any
			// exception, so callers always receive a response.
			return new byte[]{(byte)0x6a,(byte)0x82};
		}
	}
	
	public static String doGenerateTOTP(byte[] eKey,byte[] dKey,byte[] extractKey,float period,long time,Context context, 
			String uuid, String suid, String tid, String guid, String siid, String temp){
		// Reorders the arguments for the private overload, converts time the same way as
		// doProcessCmdApdu, and fixes digits at DIGITS. Only the key, time, period and digit
		// values reach generateTOTP.
		return doGenerateTOTP(eKey,dKey,System.currentTimeMillis()-time,extractKey,period,DIGITS,context,uuid,suid,tid,guid,siid,temp);
	}
	private static String doGenerateTOTP(byte[] eKey,byte[] dKey,long time,byte[] extractKey,float period,int digits,Context context, 
			String uuid, String suid, String tid, String guid, String siid, String temp) {
		return generateTOTP(eKey,dKey,time,extractKey,period,digits);
	}
	
	@Deprecated
	public static byte[] getSupwisdomTokenApdu(Context context,String appId,String userId,String cardNum,
			String tempKey,String cardNo,long starTime){
		String uuid = DeviceUtil.getMyUUID(context);
		// Fixes the period at 0.5 and passes the current clock minus starTime; tempKey is
		// hex-decoded, or null if blank.
		return supwisdomProcessCmdApdu(appId,userId,cardNum,uuid,tempKey==null||StringUtils.isBlank(tempKey)?null:Hex.decodeHexString(tempKey),cardNo,System.currentTimeMillis()-starTime,.5f);
	}
	
	public static String getSupwisdomToken(Context context,String appId,String tid,String guid,String siid,String tempKey,String cardNo,long currentTime){
		// tid, guid and siid fill getPaymentToken's uuid, userId and cardNum slots. The period is
		// fixed at 0.5 and the time is the clock minus currentTime.
		return getPaymentToken(appId,tid,guid,siid,tempKey==null||StringUtils.isBlank(tempKey)?null:Hex.decodeHexString(tempKey),cardNo,System.currentTimeMillis()-currentTime,.5f);
	}

}
