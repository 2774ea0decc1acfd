/*
 * Produces offline QR code content for a user and keeps the related state in PreferUtilVC, keyed
 * by customer code and out id. When no unexpired authorization is stored, it generates an SM2 key
 * pair, posts the public key with card and device data to the TSM host, and saves the keys, the
 * authorization and the expiry date. It then has QRUtils build and sign 122 bytes, returned as a
 * String. The class also picks, toggles and clears the selected code type, and stop wipes every
 * stored value. A devcode must already be stored before an authorization can be requested.
 */
package com.drarara.mobile.virtualcard.business;

import android.content.Context;
import android.text.TextUtils;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.DeviceUtil;
import cn.drarara.hce.util.PreferUtil;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.virtualcard.bean.OfflineAuthReqData;
import com.drarara.mobile.virtualcard.bean.OfflineAuthResData;
import com.drarara.mobile.virtualcard.bean.ResGetFingerInfoBean;
import com.drarara.mobile.virtualcard.utils.PreferUtilVC;
import com.drarara.smcrypto.NCPBase;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;
import okio.BufferedSource;
import okio.Okio;

/**
 * 基于SM算法生成的虚拟卡显示
 */

public class DraraRaVirtualCardBusiness {
    private static final String TAG = DraraRaVirtualCardBusiness.class.getSimpleName();
    public static final String CODE_TYPE_OFFLINE = "drararaCode";
    public static final String CODE_TYPE_ONLINE = "17code";
    /**
     * ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so the 122 binary bytes become
     * 122 chars without loss.
     */
    private static final String gen_charset = "ISO-8859-1";//二维码生成时的字节编码

    private final Context context;
    private final PreferUtilVC preferUtilVC;

    public DraraRaVirtualCardBusiness(Context context) {
        this.context = context;
        this.preferUtilVC = new PreferUtilVC(context);
    }

    /**
     * Needs the cached finger info for the card serial and a stored devcode, and throws before any
     * network call if either is missing. execute() returns the Response directly, so this blocks
     * the calling thread. Any failure inside the try, including JSON parsing, is rethrown with
     * only the exception's class name. The result code is not checked here; genOfflineCode checks
     * it.
     */
    private OfflineAuthResData getOfflineAuthData(UserInfoVo userInfoVo, String userPubKey) throws Exception {
        final ResGetFingerInfoBean resGetFingerInfoBean = new PreferUtil(context).getFingerInfoCache(userInfoVo.getCustomerCode(), String.valueOf(userInfoVo.getAsn()));
        if (resGetFingerInfoBean == null) {
            throw new Exception("获取cardsnr失败");
        }

        final String t6OffCodeDevcode = this.preferUtilVC.getT6OffCodeDevcode(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
        if (TextUtils.isEmpty(t6OffCodeDevcode)) {
            throw new Exception("获取devcode失败");
        }

        final DeviceUtil.MobileInfo mobilePhoneInfo = DeviceUtil.getMobileInfo(context);
        OfflineAuthReqData authReqData = new OfflineAuthReqData();
        authReqData.setCustomerCode(userInfoVo.getCustomerCode());
        authReqData.setOutId(userInfoVo.getOutId());
        authReqData.setCardsnr(resGetFingerInfoBean.getSCARDSNR());
        authReqData.setSessionId(userInfoVo.getSessionId());
        authReqData.setDevid(t6OffCodeDevcode);
        authReqData.setUserPubKey(userPubKey);
        authReqData.setMsisdn(userInfoVo.getMobile());
        authReqData.setAppVersion(mobilePhoneInfo.getAppVersion());
        String offlineAuthReqUrl = VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA;
        LogUtil.d(TAG, "OfflineAuthReqUrl:" + offlineAuthReqUrl);
        LogUtil.d(TAG, "OfflineAuthReqData:" + authReqData.toString());
        try {
            Response execute = OkHttpUtils.postString()
                    .url(offlineAuthReqUrl)
                    .content(authReqData.toString())
                    .build()
                    .execute();
            BufferedSource source = Okio.buffer(execute.body().source());
            String data = source.readUtf8();
            source.close();
            LogUtil.d(TAG, "OfflineAuthResResult:" + data);
            return JSON.parseObject(data, OfflineAuthResData.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("请求离线授权失败：" + e.getClass().getSimpleName());
        }
    }

    private boolean queryAuthStatus(UserInfoVo userInfoVo) throws Exception {
        final String authData = this.preferUtilVC.getT6OffCodeAuthData(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
        final String expireDateStr = this.preferUtilVC.getT6OffCodeAuthExpireDate(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
        if (TextUtils.isEmpty(authData) || TextUtils.isEmpty(expireDateStr)) {
            return false;
        }

        // yyyyMMdd parses to midnight at the start of that day in the default time zone, so the
        // authorization counts as valid only until the expiry day begins, not through it. A
        // malformed stored date throws ParseException to the caller.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        final Calendar expireDate = Calendar.getInstance();
        expireDate.setTime(format.parse(expireDateStr));


        return Calendar.getInstance().getTimeInMillis() <= expireDate.getTimeInMillis();
    }

    private OfflineAuthResData testAuthData() {
        byte[] bytes = new byte[53];
        for (int i = 0; i < 53; i++) {
            bytes[i] = (byte) (0x88);
        }

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        OfflineAuthResData data = new OfflineAuthResData();
        final Calendar date = Calendar.getInstance();
        date.add(Calendar.HOUR_OF_DAY, 1);
        data.setAuthExpireDate(format.format(date.getTime()));
        data.setAuthorization(NCPBase.hexToString(bytes));
        data.setResultCode(0);
        data.setResultMessage("ok");
        data.setVersion("01");
        return data;
    }

    public String genOfflineCode(UserInfoVo userInfoVo) throws Exception {
        if (!this.queryAuthStatus(userInfoVo)) {
            // As used below, index 0 receives the public key and index 1 the private key.
            final String[] mPublicKey = new String[2];
            final int i = QRUtils.genSM2Key(mPublicKey);
            // QRUtils returns 8000 on success, and every other value is treated as a failure.
            if (i != 8000) {
                //密钥生成失败
                throw new Exception(String.format("生成密钥失败(%s)", String.valueOf(i)));
            }
            // The new public key goes to the server, and the key pair is kept only once the server
            // accepts it.
            OfflineAuthResData data = this.getOfflineAuthData(userInfoVo, mPublicKey[0]);
            if (data.getResultCode() != 0) {
                //获取授权码失败
                throw new Exception(String.format("获取离线授权失败(%s)：%s", String.valueOf(data.getResultCode()), data.getResultMessage()));
            }
            //保存离线授权相关信息
            this.preferUtilVC.setT6OffCodePublicKey(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), mPublicKey[0]);
            this.preferUtilVC.setT6OffCodePrivateKey(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), mPublicKey[1]);
            this.preferUtilVC.setT6OffCodeAuthData(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), data.getAuthorization());
            this.preferUtilVC.setT6OffCodeAuthExpireDate(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), data.getAuthExpireDate());
        }
        // Values are read back from preferences so that the fresh-authorization path and the
        // cached path feed the same inputs into code generation.
        final String devCode = this.preferUtilVC.getT6OffCodeDevcode(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
        final String authData = this.preferUtilVC.getT6OffCodeAuthData(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
        final String publicKey = this.preferUtilVC.getT6OffCodePublicKey(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
        final String privateKey = this.preferUtilVC.getT6OffCodePrivateKey(userInfoVo.getCustomerCode(), userInfoVo.getOutId());


        // The stored devcode goes through NCPBase.stringToHex and is then turned into a String
        // with the platform default charset before QRUtils receives it.
        byte[] devcodeStr = NCPBase.stringToHex(devCode);
        String devStr = new String(devcodeStr, Charset.defaultCharset());
        // 122 bytes hold the layout QRUtils writes: 53 authorization bytes, 5 device bytes and a
        // 64-byte signature.
        byte[] qrcode_data = new byte[122];
        final int i = QRUtils.genQrCode(NCPBase.stringToHex(authData), devStr, publicKey, privateKey, qrcode_data);
        if (i != 8000) {
            //生码失败
            throw new Exception(String.format("生码错误(%s)", String.valueOf(i)));
        }
        return new String(qrcode_data, gen_charset);
    }

    /**
     * With no types it returns online. With exactly one type it returns that one, whatever the
     * stored choice is. With several it returns the stored choice, which is an empty string after
     * stop until switchCardType sets it again.
     */
    public String getCurrentCodeType(UserInfoVo userInfoVo) {
        if (userInfoVo == null
                || userInfoVo.getVirtualCardTypes() == null
                || userInfoVo.getVirtualCardTypes().isEmpty()) {
            return CODE_TYPE_ONLINE;
        }
        final List<String> virtualCardTypes = userInfoVo.getVirtualCardTypes();
        if (virtualCardTypes.size() == 1) {
            return virtualCardTypes.get(0);
        } else {
            return this.preferUtilVC.getT6CodeType(userInfoVo.getCustomerCode(), userInfoVo.getOutId());
        }
    }

    /**
     * 停用虚拟卡的时候停止
     */
    public void stop(UserInfoVo userInfoVo) {
        // Clearing is done by writing empty strings. queryAuthStatus then reports no
        // authorization, and a new one cannot be requested until a devcode is stored again.
        this.preferUtilVC.setT6CodeType(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), "");
        this.preferUtilVC.setT6OffCodeDevcode(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), "");
        this.preferUtilVC.setT6OffCodePublicKey(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), "");
        this.preferUtilVC.setT6OffCodePrivateKey(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), "");
        this.preferUtilVC.setT6OffCodeAuthData(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), "");
        this.preferUtilVC.setT6OffCodeAuthExpireDate(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), "");
    }

    /**
     * 虚拟卡切换
     */
    public void switchCardType(UserInfoVo userInfoVo) {
        // The comparison ignores case. Any other stored value, including the empty string left by
        // stop, switches to offline.
        if (DraraRaVirtualCardBusiness.CODE_TYPE_OFFLINE.equalsIgnoreCase(this.preferUtilVC.getT6CodeType(userInfoVo.getCustomerCode(), userInfoVo.getOutId()))) {
            this.preferUtilVC.setT6CodeType(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), CODE_TYPE_ONLINE);
        } else {
            this.preferUtilVC.setT6CodeType(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), CODE_TYPE_OFFLINE);
        }
    }


}
