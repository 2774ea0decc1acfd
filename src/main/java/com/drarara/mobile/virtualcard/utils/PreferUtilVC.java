/*
 * Wraps one private SharedPreferences file with typed getters that take an optional default and
 * savers that commit synchronously. Composite keys split the stored values per app id and port,
 * per user id and type, or per user. User info is encrypted with triple DES before it is saved. On
 * read it is decrypted, falling back first to the entry saved under a blank uid and then to the
 * raw stored text. Pay-way data is stored as its toString text, and both kinds of record are
 * parsed back with fastjson. Missing or unparsable entries come back as defaults or null.
 */
package com.drarara.mobile.virtualcard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.HceCoreTripleDESEncry;
import cn.drarara.hce.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;

import java.util.Locale;
import java.util.Map;

/**
 * SharedPreferences 帮助类
 */
public class PreferUtilVC {

    public final static String PERSONPREFERENCES = "CAP_SDK_VIRTUAL_CARD_PREFER";

    //二维码引导用户是否点击
    private final static String KEY_TOW_CODE_GUIDE = "KEY_TOW_CODE_GUIDE";
    //T6离线码类型
    private final static String KEY_T6_CODE_TYPE = "KEY_T6_CODE_TYPE";
    //T6离线码ENCRYPTED_AUTHENTICATION_DATA
    private final static String KEY_T6_OFF_CODE_AUTH_DATA = "KEY_T6_OFF_CODE_AUTH_DATA";
    //T6离线码EXPIRATION_DATE
    private final static String KEY_T6_OFF_CODE_AUTH_EXPIRE_DATE = "KEY_T6_OFF_CODE_AUTH_EXPIRE_DATE";
    //T6离线码PUBLIC_KEY
    private final static String KEY_T6_OFF_CODE_PUBLIC_KEY = "KEY_T6_OFF_CODE_PUBLIC_KEY";
    //T6离线码PRIVATE_KEY
    private final static String KEY_T6_OFF_CODE_PRIVATE_KEY = "KEY_T6_OFF_CODE_PRIVATE_KEY";
    //T6离线码DEVCODE
    private final static String KEY_T6_OFF_CODE_DEVCODE = "KEY_T6_OFF_CODE_DEVCODE";

    public static final String KEY_CACHE_UNUION_PAY_RESULT_MSGID = "vc_union_pay_result_msgid";
    /**
     * 执行支付结果 msgid
     */
    public static final String KEY_CACHE_PAY_RESULT_MSGID = "pay_result_msgid";


    private SharedPreferences mSharedPreferences;

    public PreferUtilVC(Context context) {
        // getApplicationContext can return null. In that case the given context opens the same
        // preference file instead.
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            mSharedPreferences = appContext.getSharedPreferences(PERSONPREFERENCES, Context.MODE_PRIVATE);
        } else {
            mSharedPreferences = context.getSharedPreferences(PERSONPREFERENCES, Context.MODE_PRIVATE);
        }
    }


    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public int getInt(String key, int... defValue) {
        // Only the first vararg is used as the default. With none given, 0 is returned when the
        // key is absent.
        if (defValue.length > 0) {
            return mSharedPreferences.getInt(key, defValue[0]);
        }
        return mSharedPreferences.getInt(key, 0);
    }

    /**
     * 长整型
     *
     * @param key
     * @param defValue
     * @return
     */
    public long getInt(String key, long... defValue) {
        if (defValue.length > 0) {
            return mSharedPreferences.getLong(key, defValue[0]);
        }
        return mSharedPreferences.getLong(key, 0);
    }

    public String getString(String key, String... defValue) {
        if (defValue.length > 0) {
            return mSharedPreferences.getString(key, defValue[0]);
        }
        // A missing key yields an empty string rather than null when no default is passed.
        return mSharedPreferences.getString(key, "");
    }

    public boolean getBoolean(String key, boolean... defValue) {
        if (defValue.length > 0) {
            return mSharedPreferences.getBoolean(key, defValue[0]);
        }
        return mSharedPreferences.getBoolean(key, false);
    }

    public Map<String, ?> getAll() {
        return mSharedPreferences.getAll();
    }

    public void saveLong(String key, long value) {
        // commit() writes to disk before returning, and its boolean result is not checked here.
        mSharedPreferences.edit().putLong(key, value).commit();
    }

    public void saveInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public void saveBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).commit();
    }

    public void saveString(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public void deleteForKey(String key) {
        mSharedPreferences.edit().remove(key).commit();
    }


    public void clear() {
        mSharedPreferences.edit().clear().commit();
    }

    //获取值的key
    private String getDataKey(String appId,String port, String caller){
        // For example, appId "a1", port "p1" and caller KEY_TOW_CODE_GUIDE give
        // "KEY_TOW_CODE_GUIDE_p1_a1". A blank appId gives "KEY_TOW_CODE_GUIDE_p1_", and a null
        // port is formatted as "null".
        return String.format(Locale.CHINA, "%s_%s_%s", caller,port, StringUtils.isBlank(appId) ? "" : appId);
    }

    /**
     * 获取二维码引导用户是否点击
     * @return
     */
    public boolean getTowCodeGuide(String appId,String port) {
        // Returns false until a value has been saved for this app id and port.
        return getBoolean(getDataKey(appId, port, KEY_TOW_CODE_GUIDE));
    }

    /**
     * 设置二维码引导用户是否点击
     */
    public void setTowCodeGuide(String appId, String port, boolean isClick) {
        saveBoolean(getDataKey(appId,port,KEY_TOW_CODE_GUIDE),isClick);
    }

    /**
     * 获取T6离线码类型
     * @return
     */
    public String getT6CodeType(String appId,String port) {
        // The T6 getters all return "" when nothing has been stored under the composite key.
        return getString(getDataKey(appId, port, KEY_T6_CODE_TYPE), "");
    }

    /**
     * 设置T6离线码类型
     */
    public void setT6CodeType(String appId, String port, String codeType) {
        saveString(getDataKey(appId,port,KEY_T6_CODE_TYPE),codeType);
    }

    /**
     * 获取T6离线码ENCRYPTED_AUTHENTICATION_DATA
     * @return
     */
    public String getT6OffCodeAuthData(String appId,String port) {
        return getString(getDataKey(appId, port, KEY_T6_OFF_CODE_AUTH_DATA), "");
    }

    /**
     * 设置T6离线码ENCRYPTED_AUTHENTICATION_DATA
     */
    public void setT6OffCodeAuthData(String appId, String port, String codeAuth) {
        saveString(getDataKey(appId,port,KEY_T6_OFF_CODE_AUTH_DATA),codeAuth);
    }

    /**
     * 获取T6离线码EXPIRATION_DATE
     * @return
     */
    public String getT6OffCodeAuthExpireDate(String appId,String port) {
        return getString(getDataKey(appId, port, KEY_T6_OFF_CODE_AUTH_EXPIRE_DATE), "");
    }

    /**
     * 设置T6离线码EXPIRATION_DATE
     */
    public void setT6OffCodeAuthExpireDate(String appId, String port, String expireDate) {
        saveString(getDataKey(appId,port,KEY_T6_OFF_CODE_AUTH_EXPIRE_DATE),expireDate);
    }
    /**
     * 获取T6离线码PUBLIC_KEY
     * @return
     */
    public String getT6OffCodePublicKey(String appId, String port) {
        return getString(getDataKey(appId, port, KEY_T6_OFF_CODE_PUBLIC_KEY), "");
    }

    /**
     * 设置T6离线码PUBLIC_KEY
     */
    public void setT6OffCodePublicKey(String appId, String port, String publicK) {
        saveString(getDataKey(appId,port,KEY_T6_OFF_CODE_PUBLIC_KEY),publicK);
    }

    /**
     * 获取T6离线码PRIVATE_KEY
     * @return
     */
    public String getT6OffCodePrivateKey(String appId, String port) {
        return getString(getDataKey(appId, port, KEY_T6_OFF_CODE_PRIVATE_KEY), "");
    }

    /**
     * 设置T6离线码PRIVATE_KEY
     */
    public void setT6OffCodePrivateKey(String appId, String port, String prKey) {
        saveString(getDataKey(appId,port,KEY_T6_OFF_CODE_PRIVATE_KEY),prKey);
    }


    /**
     * 获取T6离线码DEVCODE
     * @return
     */
    public String getT6OffCodeDevcode(String appId, String port) {
        return getString(getDataKey(appId, port, KEY_T6_OFF_CODE_DEVCODE), "");
    }

    /**
     * 设置T6离线码DEVCODE
     */
    public void setT6OffCodeDevcode(String appId, String port, String devcode) {
        saveString(getDataKey(appId,port,KEY_T6_OFF_CODE_DEVCODE),devcode);
    }


    /***************************************************************/
    //hce 缓存
    /***************************************************************/


    //用户信息
    static final String KEY_CACHE_USERINFO_CAP = "cn.drarara.hce.core.CACHE_HCE_CAP_USERINFO";

    //获取缓存key
    private String getHceCapUserInfoCacheKey(String uid, String uidType){
        // The key puts uidType before uid. For example, type "T1" and uid "u9" give the prefix
        // followed by "_T1_u9".
        return String.format(Locale.CHINA, "%s_%s_%s", KEY_CACHE_USERINFO_CAP,uidType, StringUtils.isBlank(uid) ? "" : uid);
    }
    //获取缓存内容
    private String getHceCapUserInfoCacheStr(String uid, String uidType){
        String cacheKey = getHceCapUserInfoCacheKey(uid, uidType);
        String cacheStr = getString(cacheKey,"");
        // Retries under the blank-uid key only when uid is not blank, because for a blank uid both
        // keys are the same.
        if(StringUtils.isBlank(cacheStr) && StringUtils.isNotBlank(uid)){
            cacheKey = getHceCapUserInfoCacheKey("",uidType);
            cacheStr = getString(cacheKey,"");
        }
        /**
         * 解密
         */
        try {
            // Base64-decodes the stored text and decrypts it with NC_PUBLIC_KEY, the same key used
            // by saveHceCapUserInfoCache. The result is turned into a String with the platform
            // default charset.
            byte[]userinfoByte = HceCoreTripleDESEncry.decrypt(Base64.decode(cacheStr.getBytes(), Base64.DEFAULT), HceCoreTripleDESEncry.NC_PUBLIC_KEY);
            return new String(userinfoByte);
        } catch (Exception e) {
            e.printStackTrace();

            //解密失败时返回原始字符串
            if(!TextUtils.isEmpty(cacheStr)){
                return cacheStr;
            }
        }
        return null;
    }
    //hce 用户信息
    public UserInfoVo getCapUserInfoCache4Hce(String uid, String uidType) {
        // Returns null when the stored text is blank or when fastjson cannot parse it.
        return json4Obj(getHceCapUserInfoCacheStr(uid, uidType),UserInfoVo.class);
    }
    //保存用户信息
    public void saveHceCapUserInfoCache(String uid, String uidType, UserInfoVo userinfo) {
        // A null user removes only the entry for this exact uid and type, not the blank-uid entry
        // used as a fallback.
        if(null == userinfo){
            deleteForKey(getHceCapUserInfoCacheKey(uid,uidType));
        }else{
            try {
                // The toString text is encrypted, and the read path parses it as JSON, so that
                // text has to be valid JSON. If encryption throws, nothing is saved and any older
                // value stays.
                String userinfoStr = HceCoreTripleDESEncry.encrypt(userinfo.toString(), HceCoreTripleDESEncry.NC_PUBLIC_KEY);
                saveString(getHceCapUserInfoCacheKey(uid,uidType),userinfoStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * 执行repayment 收银台 key
     */
    static final String KEY_CACHE_REPAYMENT_STATUS = "cn.drarara.hce.core.CACHE_REPAYMENT_STATUS";

    //获取支付key
    private String getRepaymentStatusKey(String uid, String uidType){
        // The second parameter is filled with a card id by the repayment methods.
        // setRepaymentStatus("u1", "c7", 2) stores under the prefix followed by "_c7_u1".
        return String.format(Locale.CHINA, "%s_%s_%s", KEY_CACHE_REPAYMENT_STATUS,uidType, StringUtils.isBlank(uid) ? "" : uid);
    }


    //用户支付选择银行
    static final String KEY_CACHE_UNIONPAYWAY_CAP = "cn.drarara.hce.core.CACHE_HCE_CAP_UNIONPAYWAY";
    //获取缓存key
    private String getHceCapUnionPayWayCacheKey(String uid){
        // The pay-way key depends only on the user id, with a blank id giving a key that ends in
        // "_".
        return String.format(Locale.CHINA, "%s_%s", KEY_CACHE_UNIONPAYWAY_CAP, StringUtils.isBlank(uid) ? "" : uid);
    }
    //获取缓存内容
    private String getHceCapUnionPayWayCacheStr(String uid){
        return getString(getHceCapUnionPayWayCacheKey(uid),"");
    }


    //hce 用户付款信息
    public UnionPayWayBean getCapUnionPayWayCache4Hce(String uid) {
        return json4Obj(getHceCapUnionPayWayCacheStr(uid),UnionPayWayBean.class);
    }

    //保存用户付款信息
    public void saveHceCapUnionPayWayCache(String uid, UnionPayWayBean unionPayWayBean) {
        if(null == unionPayWayBean){
            deleteForKey(getHceCapUnionPayWayCacheKey(uid));
        }else{
            // The pay-way bean is stored as plain toString text without encryption and is read
            // back through json4Obj.
            saveString(getHceCapUnionPayWayCacheKey(uid),unionPayWayBean.toString());
        }
    }




    //解析
    private static <T> T json4Obj(String str, Class<T> c) {
        // Blank text returns null without parsing. A parse failure is printed and also ends in
        // null.
        if (StringUtils.isBlank(str)){
            return null;
        }
        T o = null;
        try {
            o = JSON.parseObject(str, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }
    



    /******************************重复支付收银台重复卡号******************************************/

    /**
     * 保存收银台重新支付状态
     * @param uid
     * @param cardId
     * @param status
     */
    public void setRepaymentStatus(String uid, String cardId, int status){
        saveInt(getRepaymentStatusKey(uid,cardId),status);
    }
    /**
     * 获取收银台重新支付状态
     * @param uid
     * @param cardId
     * @return
     */
    public int getRepaymentStatus(String uid, String cardId){
        // Passing an explicit int array selects the int overload of getInt, so a missing status
        // reads as 0.
        return getInt(getRepaymentStatusKey(uid,cardId), new int[]{0});
    }
    /*****************************************************************************************/


}
