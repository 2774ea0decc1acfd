/*
 * Stores typed values and three encrypted JSON caches in one private SharedPreferences file. The
 * caches are keyed by an asn and an optional user bar code. Writers encrypt the bean's toString
 * text with HceCoreTripleDESEncry under KEY_CACHE_CARDDATA_TD and store the result. Readers try
 * the exact key, then fall back to the key with an empty bar code; they Base64-decode and decrypt
 * the text, then parse it with fastjson into a bean. Every write ends in commit, so it has
 * finished when the method returns. The card-key reader also measures the cache's age to decide
 * whether the key is fresh, near expiry, or dropped.
 */
package cn.drarara.hce.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.bean.ResHceGetDraraRaKey;
import cn.drarara.hce.bean.UserInfoVo;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomActivate;
import com.drarara.mobile.virtualcard.bean.ResGetFingerInfoBean;

import java.util.Locale;
import java.util.Map;

public class PreferUtil {

	/**
	 * Set once in the constructor; every read, write and delete below goes through this one file,
	 * and getSharedPreferences hands out the same instance.
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * The three HCE prefixes get "_asn_barcode" appended by the key builders, while
	 * KEY_CACHE_CARDDATA is used as a complete key for the user info cache.
	 */
	public static String KEY_CACHE_CARDDATA = "cn.drarara.hce.core.CACHE_CARDDATA";
	public static String KEY_CACHE_CARDDATA_URL = "cn.drarara.hce.core.CACHE_CARDDATA_URL";
	public static String KEY_CACHE_HCEDKEY = "cn.drarara.hce.core.CACHE_HCENEWCAPECKEY";
	public static String KEY_CACHE_HCEDKEY_SUPWISDOM = "cn.drarara.hce.core.CACHE_HCESUPWISDOMKEY";
	/***指纹信息*/
	public static String KEY_CACHE_FINGERINFO = "cn.drarara.hce.core.CACHE_FINGERINFO";


	/** 名字 */
	public static final String PERSONPREFERENCES = "LMY_PREFER";

	private static final String TAG = "cap_hce_prefer";

	/**
	 * Opens the same file name in private mode either way, preferring the application context when
	 * one is available.
	 */
	public PreferUtil(Context context)
	{
		if (context.getApplicationContext() != null) {
			mSharedPreferences = context.getApplicationContext().getSharedPreferences(PERSONPREFERENCES, Context.MODE_PRIVATE);
		}
		else {
			mSharedPreferences = context.getSharedPreferences(PERSONPREFERENCES, Context.MODE_PRIVATE);
		}
	}

	private String getFingerInfoCacheKey(String userBarCode,String asn)
	{
		// The key has the shape prefix_asn_barcode, and a blank bar code leaves an empty tail. For
		// example, asn "123" with no bar code gives "cn.drarara.hce.core.CACHE_FINGERINFO_123_".
		// A null asn becomes the text "null" here.
		return String.format(Locale.CHINA, "%s_%s_%s", KEY_CACHE_FINGERINFO,String.valueOf(asn), StringUtils.isBlank(userBarCode) ? "" : userBarCode);
	}

	/**
	 * The bar-code-specific entry wins; only when it is blank and a bar code was given is the key
	 * with an empty bar code tried, so an entry saved without a bar code serves any bar code for
	 * that asn.
	 */
	private String getFingerInfoCacheStr(String userBarCode,String asn)
	{
		String key = getFingerInfoCacheKey(userBarCode,asn);

		String result = getString(key, "");
		
		if(StringUtils.isBlank(result) && StringUtils.isNotBlank(userBarCode)){
			key = getFingerInfoCacheKey("",asn);
			result = getString(key, "");
			LogUtil.d(TAG, "finger-info is null");
		}else{
			LogUtil.d(TAG, "finger-info is not null");
		}
		//解密
		try {
			// If decoding or decryption throws, the stored text is returned as is, and an empty
			// result stays empty; json4Obj turns blank or unparsable text into null.
			result = new String(HceCoreTripleDESEncry.decrypt(Base64.decode(result.getBytes(), Base64.DEFAULT), HceCoreTripleDESEncry.KEY_CACHE_CARDDATA_TD));
		} catch (Exception e) {
		}
		return result;
	}
	
	private String getHceDraraRaKeyCacheKey(String userBarCode,String asn)
	{
		return String.format(Locale.CHINA, "%s_%s_%s", KEY_CACHE_HCEDKEY, String.valueOf(asn), StringUtils.isBlank(userBarCode) ? "" : userBarCode);
	}

	/**
	 * Same exact-then-fallback lookup and decrypt-or-return-raw behaviour as the finger info
	 * reader, against the card key prefix.
	 */
	private String getHceDraraRaKeyCacheStr(String userBarCode,String asn)
	{
		String key = getHceDraraRaKeyCacheKey(userBarCode,asn);

		String result = getString(key, "");
		
		if(StringUtils.isBlank(result) && StringUtils.isNotBlank(userBarCode)){
			key = getHceDraraRaKeyCacheKey("",asn);
			result = getString(key, "");
		}
		//解密
		try {
			result = new String(HceCoreTripleDESEncry.decrypt(Base64.decode(result.getBytes(), Base64.DEFAULT), HceCoreTripleDESEncry.KEY_CACHE_CARDDATA_TD));
		} catch (Exception e) {
		}
		return result;
	}

	private String getHceSupwisdomCacheKey(String userBarCode,String asn)
	{
		// Unlike the other two builders, a blank asn gives an empty middle segment instead of
		// "null", e.g. asn null with bar code "B1" ends in "__B1".
		return String.format(Locale.CHINA, "%s_%s_%s", KEY_CACHE_HCEDKEY_SUPWISDOM, StringUtils.isBlank(asn) ? "" : String.valueOf(asn), StringUtils.isBlank(userBarCode) ? "" : userBarCode);
	}

	private String getHceSupwisdomKeyCacheStr(String userBarCode,String asn)
	{
		String key = getHceSupwisdomCacheKey(userBarCode,asn);

		String result = getString(key, "");

		if(StringUtils.isBlank(result) && StringUtils.isNotBlank(userBarCode)){
			key = getHceSupwisdomCacheKey("",asn);
			result = getString(key, "");
		}
		//解密
		try {
			result = new String(HceCoreTripleDESEncry.decrypt(Base64.decode(result.getBytes(), Base64.DEFAULT), HceCoreTripleDESEncry.KEY_CACHE_CARDDATA_TD));
		} catch (Exception e) {
		}
		return result;
	}


	/**
	 * 将json字符串转成对象
	 * @param str
	 * @param clsPOJO
	 * @return
	 */
	private static <T> T json4Obj(String str,Class<T> clsPOJO)
	{
		// Blank text returns null without calling the parser, and parse errors are printed and
		// also give null, so callers only need a null check.
		if(StringUtils.isBlank(str)) return null;
		T result = null;
		try {
			result = JSON.parseObject(str, clsPOJO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void clear()
	{
		mSharedPreferences.edit().clear().commit();
	}

	public void deleteForKey(String key)
	{
		mSharedPreferences.edit().remove(key).commit();
	}

	public Map<String,?> getAll()
	{
		return mSharedPreferences.getAll();
	}

	/**
	 * Only the first extra argument is used as the default; with none, false is returned. getInt
	 * and getString follow the same pattern with 0 and "".
	 */
	public boolean getBoolean(String key, boolean... defValue)
	{
		if (defValue.length > 0) {
			return mSharedPreferences.getBoolean(key, defValue[0]);
		}
		else {
			return mSharedPreferences.getBoolean(key, false);
		}
	}
	
	/**
	 * 获取指纹信息
	 * @return
	 */
	public ResGetFingerInfoBean getFingerInfoCache(String userBarCode,String asn)
	{
		boolean hasCache = true;
		// A blank asn or "0" is treated as having no cache and skips the lookup entirely.
		if(StringUtils.isBlank(asn) || asn.equals("0")){
			hasCache = false;
		}
		ResGetFingerInfoBean capInfo = hasCache ? json4Obj(getFingerInfoCacheStr(userBarCode,asn), ResGetFingerInfoBean.class): null;
		// A parsed bean whose SCARDSNR is blank counts as a miss and yields null.
		if(capInfo != null && !StringUtils.isBlank(capInfo.SCARDSNR)){
			return capInfo;
		}
		return null;
	}


	public int getInt(String key, int... defValue)
	{
		if (defValue.length > 0) {
			return mSharedPreferences.getInt(key, defValue[0]);
		}
		else {
			return mSharedPreferences.getInt(key, 0);
		}
	}

	public ResHceGetDraraRaKey getDraraRaKeyCache4Hce(String userBarCode,String asn)
	{
		if(StringUtils.isBlank(asn) || asn.equals("0")){
			LogUtil.e(TAG, "asn is null");
			return null;
		}
		ResHceGetDraraRaKey capkey = json4Obj(getHceDraraRaKeyCacheStr(userBarCode,asn), ResHceGetDraraRaKey.class);
		// A bean with a CacheTime of 0 is treated as a miss rather than aged.
		if(capkey == null || capkey.getCacheTime() == 0){
			LogUtil.e(TAG, "capkey is null");
			return null;
		}
		// TimeDiff is in milliseconds and is turned into seconds before being subtracted from the
		// seconds from compareSecondDiff. Example: 10800 from compareSecondDiff and a TimeDiff of
		// 3600000 give 3600, then 7200 seconds, then hoursdiff 2.0.
		long seconddiff = capkey.getTimeDiff() / 1000;
		long serserSec = DateUtil.compareSecondDiff(capkey.getCacheTime()) - seconddiff;
		float hoursdiff =  serserSec / 3600f;
		LogUtil.e(TAG, "cacheTime="+capkey.getCacheTime()+" > timediff=" + capkey.getTimeDiff() + " > serverSecDiff="+seconddiff+" > hDiff="+hoursdiff+" > seconddiff=" + serserSec);
		// With T2 = 8, |2.0| <= 4 keeps the key as not expired; a value above 4 but below 8 keeps
		// it flagged expired; 8 or more returns null. Math.abs makes a negative age count the same
		// as a positive one.
		if(Math.abs(hoursdiff) <= (capkey.getT2() / 2)){
			LogUtil.e(TAG, "expired is false");
			//没过期
			capkey.setKeyExpired(false);
		}else if(Math.abs(hoursdiff) < capkey.getT2()){
			//过期吧
			LogUtil.e(TAG, "expired is not true");
			capkey.setKeyExpired(true);
		}else{
			LogUtil.e(TAG, "expired is true");
			return null;
		}
		return capkey;
	}

	public SharedPreferences getSharedPreferences()
	{
		return mSharedPreferences;
	}

	public String getString(String key, String... defValue)
	{
		if (defValue.length > 0) {
			return mSharedPreferences.getString(key, defValue[0]);
		}
		return mSharedPreferences.getString(key, "");
	}

	public ResSupwisdomActivate getSupwisdomKeyCache4Hce(String userBarCode,String asn)
	{
		// No asn guard here: a blank asn still reads the key with an empty asn segment, and a miss
		// comes back as null from json4Obj.
		ResSupwisdomActivate capkey = json4Obj(getHceSupwisdomKeyCacheStr(userBarCode,asn), ResSupwisdomActivate.class);
		return capkey;
	}

	public UserInfoVo getUserInfoCache()
	{
		// getString with no default yields "" for a missing key, which skips straight to returning
		// null.
		String carddata = getString(PreferUtil.KEY_CACHE_CARDDATA);
		if (StringUtils.isNotBlank(carddata)) {
			try {
				carddata = new String(HceCoreTripleDESEncry.decrypt(Base64.decode(carddata.getBytes(),Base64.DEFAULT),HceCoreTripleDESEncry.KEY_CACHE_CARDDATA_TD));
			}
			catch (Exception e) {}
			return json4Obj(carddata,UserInfoVo.class);
		}
		return null;
	}

	/**
	 * Deletes only the exact key; an entry saved under the empty bar code stays and can still be
	 * found by the fallback in getDraraRaKeyCache4Hce.
	 */
	public void removeHceDraraRaKeyCache(String userBarCode,String asn)
	{
		deleteForKey(getHceDraraRaKeyCacheKey(userBarCode,asn));
	}
	public void removeUserInfoCache()
	{
		deleteForKey(PreferUtil.KEY_CACHE_CARDDATA);
	}

	public void saveBoolean(String key, boolean value)
	{
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存指纹信息
	 * @param info 指纹信息
	 * @param userBarCode 用户卡识别号
	 */
	public void saveFingerInfoCache(String userBarCode,String asn,ResGetFingerInfoBean info)
	{
		// A null bean removes the entry for this exact key instead of storing anything.
		if (info == null) {
			deleteForKey(getFingerInfoCacheKey(userBarCode,asn));
		}
		else{

			// The save time is stamped on the bean before it is serialised. Readers parse the
			// stored text as JSON, so info.toString() must produce ResGetFingerInfoBean JSON.
			info.setCTime(System.currentTimeMillis());

			LogUtil.d(TAG, "指纹数据4=="+System.currentTimeMillis());

			saveString(getFingerInfoCacheKey(userBarCode,asn), HceCoreTripleDESEncry.encrypt(info.toString(), HceCoreTripleDESEncry.KEY_CACHE_CARDDATA_TD));
		}
	}

	public void saveHceNewCapeckeyCache(String userBarCode,String asn,ResHceGetDraraRaKey capkey)
	{
		// Defaults to checkDiff true, so CTime is rebuilt from the bean's time string.
		saveHceNewCapeckeyCache(userBarCode, asn, capkey, true);
	}

	public void saveHceSupwisdomKeyCache(String userBarCode,String asn,ResSupwisdomActivate capkey)
	{
		if (capkey == null) {
			deleteForKey(getHceSupwisdomCacheKey(userBarCode,asn));
		}
		else{
			saveString(getHceSupwisdomCacheKey(userBarCode,asn), HceCoreTripleDESEncry.encrypt(capkey.toString(), HceCoreTripleDESEncry.KEY_CACHE_CARDDATA_TD));
		}
	}

	public void saveInt(String key, int value)
	{
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	public void saveLong(String key, long value)
	{
		mSharedPreferences.edit().putLong(key, value).commit();
	}

	public void saveString(String key, String value)
	{
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public void saveUserInfoCache(String userinfojson)
	{
		saveString(PreferUtil.KEY_CACHE_CARDDATA, HceCoreTripleDESEncry.encrypt(userinfojson, HceCoreTripleDESEncry.KEY_CACHE_CARDDATA_TD));
	}

	public void saveHceNewCapeckeyCache(String userBarCode,String asn,ResHceGetDraraRaKey capkey,boolean checkDiff)
	{
		if (capkey == null) {
			deleteForKey(getHceDraraRaKeyCacheKey(userBarCode,asn));
		}
		else{
			if(checkDiff){
				try {
					// The bean's time string is parsed with DateUtil.sdf_DT into CTime; if parsing
					// fails for any reason, the device clock is used instead. With checkDiff
					// false, CTime is left as the caller set it.
					capkey.setCTime(DateUtil.sdf_DT.parse(capkey.getTime()).getTime());
				} catch (Exception e) {
					e.printStackTrace();
					capkey.setCTime(System.currentTimeMillis());
				}
			}

			// A blank asn or "0" silently skips the write and leaves any existing entry in place,
			// unlike a null capkey, which deletes it.
			if(StringUtils.isNotBlank(asn) && !asn.equals("0")){
				saveString(getHceDraraRaKeyCacheKey(userBarCode,asn), HceCoreTripleDESEncry.encrypt(capkey.toString(), HceCoreTripleDESEncry.KEY_CACHE_CARDDATA_TD));
			}
		}
	}

	/**
	 * Reads a long. getInt(key) with no default resolves to the int overload, because int... is
	 * more specific than long..., so pass a long default such as 0L to reach this one.
	 */
	public long getInt(String key, long... defValue)
	{
		if (defValue.length > 0) {
			return mSharedPreferences.getLong(key, defValue[0]);
		}
		else {
			return mSharedPreferences.getLong(key, 0);
		}
	}

}
