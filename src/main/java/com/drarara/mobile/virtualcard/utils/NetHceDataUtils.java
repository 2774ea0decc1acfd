/*
 * Talks to the card service at the TSM host for a virtual HCE card: it fetches the card serial
 * ("finger info"), fetches the dynamic key, queries card status, opens or closes the card, and
 * refreshes card info. Every call posts JSON to the same URL, VirtualCardConfig.getTsmApiHost()
 * plus VirtualCardConfig.DRARARA. The replies are kept in PreferUtil caches keyed by customer code
 * and the asn as a decimal string. getDraraRaKeyCache shows the required order: it gets the serial
 * through getCardSnr first, then passes it to getDraraRaKey. Apart from openVirtual, each call
 * runs synchronously and blocks the calling thread. Failures come back as response objects with
 * codes such as 10000, 10003 and 10004, not as exceptions.
 */
package com.drarara.mobile.virtualcard.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.callback.JosnCallback;
import cn.drarara.conmon.net.err.ThrowableErr;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.conmon.response.BaseResp;
import cn.drarara.conmon.response.CommonDataResp;
import cn.drarara.hce.bean.HceGetDraraRaKeyReq;
import cn.drarara.hce.bean.ReqGetFingerInfoBean;
import cn.drarara.hce.bean.ResHceGetDraraRaKey;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.DataTransferUtils;
import cn.drarara.hce.util.DateUtil;
import cn.drarara.hce.util.DeviceUtil;
import cn.drarara.hce.util.DrararaVirtualCardHelper;
import cn.drarara.hce.util.PreferUtil;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.util.se.ByteUtil;

import com.drarara.mobile.virtualcard.bean.ResData;
import com.drarara.mobile.virtualcard.bean.ResGetFingerInfoBean;
import com.drarara.mobile.virtualcard.bean.ResS06001;
import com.drarara.mobile.virtualcard.bean.ResS06002;
import com.drarara.mobile.virtualcard.bean.ResUpdateVCardInfo;
import com.drarara.mobile.virtualcard.bean.ResBelvaZa;
import com.drarara.mobile.virtualcard.bean.S06001Req;
import com.drarara.mobile.virtualcard.bean.S06002Req;
import com.drarara.mobile.virtualcard.bean.UpdateVCardInfoReq;

import okhttp3.Call;

import okio.BufferedSource;
import okio.Okio;

/**
 * Hce数据请求工具类
 */
public class NetHceDataUtils {
    /**
     * Age limit for a cached finger-info entry; getCardSnr compares it with the absolute day
     * difference, so an entry dated up to 365 days away in either direction is accepted.
     */
    private static final long FINGER_CACHE_DAYS = 365;
    private static final String TAG = NetHceDataUtils.class.getSimpleName();

    /**
     * 获取统一包装对象
     *
     * @param commonDataResp 共有包装对象
     * @return 自身响应对象
     */
    private static ResBelvaZa createBelvaZaResp(CommonDataResp commonDataResp) {
        // Only openVirtual calls this. Result code 0 with non-blank data is parsed into
        // ResBelvaZa. Blank data or a failed parse gives 10000. Any other code is passed through
        // together with the server's message.
        if (commonDataResp.getResultCode() == 0) {
            String data = commonDataResp.getData();
            if (StringUtils.isNotBlank(data)) {
                ResBelvaZa resBelvaZa = DataTransferUtils.json4Obj(data, ResBelvaZa.class);
                return resBelvaZa == null ? new ResBelvaZa(10000, "抱歉，请求无应答，请稍后重试！") : resBelvaZa;
            } else {
                return new ResBelvaZa(10000, "抱歉，请求无应答，请稍后重试！");
            }
        } else {
            return new ResBelvaZa(commonDataResp.getResultCode(), commonDataResp.getResultMessage());
        }
    }

    /**
     * 获取Hce卡sn号
     *
     * @param userInfoVo  用户信息
     * @param mContext    上下文
     * @return 指纹信息
     */
    public static ResGetFingerInfoBean getCardSnr(UserInfoVo userInfoVo, Context mContext) {
        // Cache first, then network, then the stale cache as a last resort. Any exception,
        // including a null userInfoVo, falls to the catch and gives 10003.
        try {
            PreferUtil preferUtil = new PreferUtil(mContext);
            // The asn is turned into a decimal string for the cache key, so every writer of this
            // cache has to use the same form.
            ResGetFingerInfoBean cacheFingerInfoBean = preferUtil.getFingerInfoCache(userInfoVo.getCustomerCode(),String.valueOf(userInfoVo.getAsn()));

            // A cache entry counts as fresh when its cache time is blank or lies within
            // FINGER_CACHE_DAYS. For example, an entry saved 400 days ago fails the test and goes
            // to the network path.
            if (cacheFingerInfoBean != null && (!StringUtils.isNotBlank(cacheFingerInfoBean.getCacheTime())
                    || Math.abs(DateUtil.compareDaysDiff(cacheFingerInfoBean.getCacheTime())) <= FINGER_CACHE_DAYS)) {
                LogUtil.d(TAG, "缓存指纹数据==" + cacheFingerInfoBean.toString());
                return cacheFingerInfoBean;
            } else {
                LogUtil.d("Core_Http_Util", "fingerInfo is null");
                // A session id is needed only for the network path; a fresh cache hit is returned
                // even without one.
                if (StringUtils.isBlank(userInfoVo.getSessionId())) {
                    LogUtil.e("getCardSnr4Hce", "session is missing");
                    return new ResGetFingerInfoBean(10003, "抱歉，服务开小差了~");
                }
                // Every path of getResGetFingerInfo returns an object, so calling toString on the
                // next line is safe to do. Success is judged only by a non-empty SCARDSNR, not by
                // the result code.
                ResGetFingerInfoBean finger = getResGetFingerInfo(userInfoVo, mContext);
                LogUtil.e("getCardSnr4Hce", "finger=" + finger.toString());
                if (!TextUtils.isEmpty(finger.getSCARDSNR())) {
                    return finger;
                } else {
                    // 请求失败时退回到已过期的缓存
                    if (cacheFingerInfoBean != null) {
                        // A stale cached entry is still better than nothing when the fresh request
                        // brings back no serial.
                        return cacheFingerInfoBean;
                    } else {
                        return new ResGetFingerInfoBean(10003, "抱歉，服务开小差了~");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ResGetFingerInfoBean(10003, "抱歉，服务开小差了~");
        }
    }

    /**
     * 获取VCard动态加密密钥
     *
     * @param userInfoVo    用户信息对象
     * @param mContext 上下文
     * @param isSave   为true时不使用缓存，直接请求
     * @return HceGetDraraRaKeyResp obj
     */
    public static ResHceGetDraraRaKey getDraraRaKey(UserInfoVo userInfoVo, Context mContext, String snr, boolean isSave) {
        // Pass isSave as true to skip the cache and always hit the network, as updateVCardInfo
        // does.
        PreferUtil preferUtil = new PreferUtil(mContext);
        ResHceGetDraraRaKey cacheVo = preferUtil.getDraraRaKeyCache4Hce(userInfoVo.getCustomerCode(),String.valueOf(userInfoVo.getAsn()));
        // isKeyExpired is decided by the cached object itself; an unexpired key is returned
        // without any request.
        if (!isSave && cacheVo != null && !cacheVo.isKeyExpired()) {
            LogUtil.d(TAG, "缓存指纹数据==" + cacheVo.toString());
            return cacheVo;
        }
        try {
            LogUtil.d(TAG, "生成个人密钥需要的snr==" + snr);
            // The key request carries the customer code, the card serial and the session id, plus
            // the phone number and device details (app version, ICCID, IMEI) read from the
            // context.
            HceGetDraraRaKeyReq hceGetDraraRaKeyReq = new HceGetDraraRaKeyReq(userInfoVo.getCustomerCode(), snr, userInfoVo.getSessionId());
            hceGetDraraRaKeyReq.setMsisdn(userInfoVo.getMobile());
            DeviceUtil.MobileInfo mobileInfo = DeviceUtil.getMobileInfo(mContext);
            hceGetDraraRaKeyReq.setAppVersion(mobileInfo.getAppVersion());
            hceGetDraraRaKeyReq.setIccid(mobileInfo.getICCID());
            hceGetDraraRaKeyReq.setImei(mobileInfo.getIMEI());

            String url = VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA;
            String content = hceGetDraraRaKeyReq.toString();

            LogUtil.d(TAG, "获取虚拟卡动态码url：" + url);
            LogUtil.d(TAG, "获取虚拟卡动态码参数：" + content);
            //发送请求
            BufferedSource source = Okio.buffer(OkHttpUtils.postString().url(url).content(content).build().execute().body().source());
            final String string = source.readUtf8();
            source.close();
            ResHceGetDraraRaKey responseData = DataTransferUtils.json4Obj(string,ResHceGetDraraRaKey.class);
            Log.e("获取虚拟卡动态码接口返回：",String.valueOf(responseData));

            // A null parse and a non-zero result code both collapse into the generic 10004, so the
            // server's own message is not passed on.
            if (responseData == null) {
                return new ResHceGetDraraRaKey(10004, "抱歉，服务开小差了~");
            }

            if (responseData.getResultCode() != 0) {
                return new ResHceGetDraraRaKey(10004, "抱歉，服务开小差了~");
            }

            // The server sent back the same D as the cached key, so the earlier time offset and
            // cache time are kept. The entry is saved with the extra false argument instead of the
            // overload used for a new key.
            if (cacheVo != null && responseData.getD().equals(cacheVo.getD())) {
                responseData.setTimeDiff(cacheVo.getTimeDiff());
                responseData.setCTime(cacheVo.getCacheTime());
                preferUtil.saveHceNewCapeckeyCache(userInfoVo.getCustomerCode(),String.valueOf(userInfoVo.getAsn()), responseData, false);
                LogUtil.d(TAG, "更新个人秘钥缓存成功=" + responseData);
                return responseData;
            } else {
                // For a new key the clock offset is computed afresh from the server time and
                // reduced by 3000. If compareTimesDiff gives 5000, the stored timeDiff is 2000.
                long timeDiff = DateUtil.compareTimesDiff(responseData.getTime());
                timeDiff = timeDiff - 3000L;
                responseData.setTimeDiff(timeDiff);
                preferUtil.saveHceNewCapeckeyCache(userInfoVo.getCustomerCode(),String.valueOf(userInfoVo.getAsn()), responseData);
                LogUtil.d(TAG, "更新个人秘钥成功=" + responseData);
                return responseData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取虚拟卡动态码接口返回异常：",String.valueOf(e.getMessage()));
            return new ResHceGetDraraRaKey(10004, "抱歉，服务开小差了~");
        }
    }

    /**
     * Unlike getDraraRaKey, this returns any cached key, even one isKeyExpired would reject. Only
     * when there is no cached key does it fetch the serial and then the key.
     */
    public static ResHceGetDraraRaKey getDraraRaKeyCache(UserInfoVo userInfoVo, Context mContext) {
        PreferUtil preferUtil = new PreferUtil(mContext);
        ResHceGetDraraRaKey cacheVo = preferUtil.getDraraRaKeyCache4Hce(userInfoVo.getCustomerCode(),String.valueOf(userInfoVo.getAsn()));
        if (cacheVo != null) {
            LogUtil.d(TAG, "缓存个人动态密钥数据==" + cacheVo.toString());
            return cacheVo;
        }

        ResGetFingerInfoBean outData = getCardSnr(userInfoVo, mContext);
        // An empty serial stops the flow here: the message from getCardSnr is reused, under code
        // 10004.
        if (TextUtils.isEmpty(outData.getSCARDSNR())) {
            //请求异常 直接终止业务
            return new ResHceGetDraraRaKey(10004, outData.getResultMessage());
        }

        return getDraraRaKey(userInfoVo, mContext, outData.getSCARDSNR(), false);
    }

    /**
     * @param userInfoVo  用户信息
     * @param mContext    上下文
     * @return 指纹信息
     */
    private static ResGetFingerInfoBean getResGetFingerInfo(UserInfoVo userInfoVo, Context mContext) {
        // The request sends the asn as a hex string (ByteUtil.long2HexString), while the caches
        // key on the decimal string.
        ReqGetFingerInfoBean inData = new ReqGetFingerInfoBean(ByteUtil.long2HexString(userInfoVo.getAsn()),
                userInfoVo.getCustomerid(),
                DataTransferUtils.createDeviceId(mContext, userInfoVo.getCustomerid(), userInfoVo.getCustomerCode()));
        // The session id is attached only when the host string contains "uattsm".
        if (VirtualCardConfig.getTsmApiHost().contains("uattsm"))
            inData.setSessionId(userInfoVo.getSessionId());
        // The payload is wrapped by createBelvaZaDataTransferReq under the name "GetFingerInfo".
        String content = DataTransferUtils.createBelvaZaDataTransferReq(mContext, "GetFingerInfo", inData.toString(), userInfoVo);
        LogUtil.d(TAG, "获取指纹 请求数据==" + content);
        try {
            String url = VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA;
            //发送请求
            BufferedSource source = Okio.buffer(OkHttpUtils.postString().url(url).content(content).build().execute().body().source());
            final String string = source.readUtf8();
            source.close();
            // The reply is nested three deep: the outer CommonDataResp, whose data parses into
            // ResData, whose BODY is escaped JSON that parses into ResGetFingerInfoBean.
            CommonDataResp commonDataResp = DataTransferUtils.json4Obj(string,CommonDataResp.class);
            if (commonDataResp == null)
                return new ResGetFingerInfoBean(10004, "抱歉，服务开小差了~");

            LogUtil.d(TAG, "新获取指纹 数据==" + commonDataResp);

            if (commonDataResp.getResultCode() == 0) {
                if (!TextUtils.isEmpty(commonDataResp.getData())) {
                    ResData responseData = DataTransferUtils.json4Obj(commonDataResp.getData(), ResData.class);
                    LogUtil.d(TAG, "指纹数据1==" + responseData.toString());

                    if (TextUtils.isEmpty(responseData.getBODY()))
                        return new ResGetFingerInfoBean(10004, "抱歉，服务开小差了~");

                    // Every backslash is removed from BODY so that the escaped JSON can be parsed;
                    // the same stripped string is parsed two lines below.
                    LogUtil.d(TAG, "指纹数据2==" + responseData.getBODY().replace("\\", ""));

                    ResGetFingerInfoBean resGetFingerInfoBean = DataTransferUtils.json4Obj(responseData.getBODY().replace("\\", ""), ResGetFingerInfoBean.class);
                    if (resGetFingerInfoBean == null) {
                        return new ResGetFingerInfoBean(10004, "抱歉，服务开小差了~");
                    }

                    // Only a bean with a serial is cached. Its result code is set to 100 first, so
                    // cached entries carry 100 rather than the server's code.
                    if (!TextUtils.isEmpty(resGetFingerInfoBean.SCARDSNR)) {

                        PreferUtil localCache = new PreferUtil(mContext);
                        resGetFingerInfoBean.setResultCode(100);
                        localCache.saveFingerInfoCache(userInfoVo.getCustomerCode(), String.valueOf(userInfoVo.getAsn()), resGetFingerInfoBean);
                        LogUtil.d(TAG, "指纹数据3==" + resGetFingerInfoBean.toString());

                    }
                    // A bean with an empty SCARDSNR is still returned here; getCardSnr treats it
                    // as a failure and falls back.
                    return resGetFingerInfoBean;
                } else {
                    return new ResGetFingerInfoBean(10003, "抱歉，请求无应答，请稍后重试！");
                }
            } else {
                // A non-zero outer result code is passed up with the server's message.
                return new ResGetFingerInfoBean(commonDataResp.getResultCode(), commonDataResp.getResultMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ResGetFingerInfoBean(10004, "抱歉，服务开小差了~");
        }
    }

    /**
     * 获取个人虚拟卡状态
     *
     * @param mContext 上下文
     * @param userInfoVo    请求参数号
     * @return 虚拟卡状态
     */
    public static ResS06001 getVirtualCardStatus(Context mContext, UserInfoVo userInfoVo) {
        // Builds the S06001 status query from unit code, customer id and device id.
        // createSupwisdomDataTransferReq wraps it.
        S06001Req s06001Req = new S06001Req(userInfoVo.getUnitCode(), userInfoVo.getCustomerid(),
                DataTransferUtils.createDeviceId(mContext, userInfoVo.getCustomerid(), userInfoVo.getCustomerCode()));
        String content = DataTransferUtils.createSupwisdomDataTransferReq(mContext, "S06001", s06001Req.toString(),userInfoVo);
        try {
            String url = VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA;
            LogUtil.d(TAG, "获取虚拟卡状态url:" + url);
            LogUtil.d(TAG, "获取虚拟卡状态content:" + content);
            BufferedSource source = Okio.buffer(OkHttpUtils.postString().url(url).content(content).build().execute().body().source());
            final String string = source.readUtf8();
            source.close();
            CommonDataResp commonDataResp = DataTransferUtils.json4Obj(string,CommonDataResp.class);
            Log.e("获取虚拟卡状态返回:",String.valueOf(commonDataResp));
            if (commonDataResp == null) {
                return new ResS06001(10004, "抱歉，服务开小差了~");
            }

            LogUtil.d(TAG, "VirtualCardStatus：" + "===" + commonDataResp.toString());

            // Layering: outer CommonDataResp, then data as ResBelvaZa, then its data as ResS06001.
            // Each empty or unparsable layer gives 10000.
            if (commonDataResp.getResultCode() == 0) {

                String data = commonDataResp.getData();

                if (StringUtils.isBlank(data)) {
                    return new ResS06001(10000, "抱歉，请求无应答，请稍后重试！");
                }

                ResBelvaZa belvaZaResp = DataTransferUtils.json4Obj(data, ResBelvaZa.class);
                if (belvaZaResp == null) {
                    return new ResS06001(10000, "抱歉，请求无应答，请稍后重试！");
                } else {
                    Log.d("Core_Http_Util", "end：" + System.currentTimeMillis());
                    if (belvaZaResp.is_result()) {
                        ResS06001 s06001OutData = DataTransferUtils.json4Obj(belvaZaResp.getData(), ResS06001.class);
                        if (s06001OutData == null) {
                            s06001OutData = new ResS06001(10000, "抱歉，请求无应答，请稍后重试！");
                            // The ecard code is copied from ResBelvaZa even when the inner data
                            // fails to parse.
                            s06001OutData.setEcardCode(belvaZaResp.get_code());
                            return s06001OutData;
                        }
                        s06001OutData.setEcardCode(belvaZaResp.get_code());

                        // Merges OUTID and SCARDSNR from the status into the finger cache,
                        // creating an entry with code 100 when none exists. Blank values leave the
                        // cached fields alone.
                        PreferUtil localCache = new PreferUtil(mContext);
                        ResGetFingerInfoBean resGetFingerInfoBean = localCache.getFingerInfoCache(userInfoVo.getCustomerCode(),String.valueOf(userInfoVo.getAsn()));
                        if (resGetFingerInfoBean == null) {
                            resGetFingerInfoBean = new ResGetFingerInfoBean(100, "");
                        }

                        if (StringUtils.isNotBlank(s06001OutData.getOutid())) {
                            resGetFingerInfoBean.setOUTID(s06001OutData.getOutid());
                        }

                        if (StringUtils.isNotBlank(s06001OutData.getScardsnr())) {
                            resGetFingerInfoBean.setSCARDSNR(s06001OutData.getScardsnr());
                        }

                        if (StringUtils.isNotBlank(s06001OutData.getAsn())) {
                            // The entry is read under the caller's asn but saved under the asn the
                            // server returned; with no returned asn nothing is saved.
                            localCache.saveFingerInfoCache(userInfoVo.getCustomerCode(), s06001OutData.getAsn(), resGetFingerInfoBean);
                            LogUtil.d(TAG, "指纹数据3==" + resGetFingerInfoBean.toString());

                            UserInfoVo cacheUserInfoVo = localCache.getUserInfoCache();
                            if (cacheUserInfoVo != null) {
                                if (StringUtils.isNotBlank(s06001OutData.getOutid())) {
                                    cacheUserInfoVo.setOutId(s06001OutData.getOutid());
                                }
                                // The asn has to be numeric. If it is not, parseLong throws into
                                // the catch, after the finger cache has already been saved.
                                cacheUserInfoVo.setAsn(Long.parseLong(s06001OutData.getAsn()));
                                localCache.saveUserInfoCache(cacheUserInfoVo.toString());
                            }
                        }

                        // 短码缓存保存
                        saveDevCode(mContext, userInfoVo.getCustomerCode(), userInfoVo.getOutId(), s06001OutData.getDevcode(), "S06001");

                        // 保存返回的代付状态
                        PreferUtilVC localTSMCache = new PreferUtilVC(mContext);
                        // The repayment status is stored per customer code and outId, next to the
                        // dev-code cache written just above.
                        localTSMCache.setRepaymentStatus(userInfoVo.getCustomerCode(), userInfoVo.getOutId(), s06001OutData.getStatus());

                        // CODE_SUCCESS is turned into 0 for callers; any other code is passed
                        // through unchanged.
                        s06001OutData.setResultCode(belvaZaResp.get_code() == ResBelvaZa.CODE_SUCCESS? 0 : belvaZaResp.get_code());
                        s06001OutData.setResultMessage(belvaZaResp.get_message());
                        return s06001OutData;

                    } else {
                        // On failure a code of 0 becomes 2102. The ecard code is set for every
                        // code except 10001, 10007, 10003 and 10004.
                        ResS06001 failOutData = new ResS06001(belvaZaResp.get_code() == 0 ? 2102 : belvaZaResp.get_code(),
                                belvaZaResp.get_message());
                        if (belvaZaResp.get_code() != 10001 && belvaZaResp.get_code() != 10007 && belvaZaResp.get_code() != 10003 && belvaZaResp.get_code() != 10004) {
                            failOutData.setEcardCode(belvaZaResp.get_code());
                        }
                        return failOutData;
                    }
                }
            } else {
                return new ResS06001(commonDataResp.getResultCode(), commonDataResp.getResultMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // ThrowableErr.onError turns the exception into a code and message, so network errors
            // reach the caller as a ResS06001.
            BaseResp bse = ThrowableErr.onError(e);
            ResS06001 s06001OutData ;
            s06001OutData = new ResS06001(bse.getResultCode(), bse.getResultMessage());
            return s06001OutData;
        }
    }

    /**
     * A single callback receives both success and failure results of openVirtual as a ResS06002.
     */
    public interface openVirtualCallbalck {
        void getOpenVirtualData(ResS06002 data);
    }

    /**
     * 开通虚拟卡
     *
     * @param mContext 上下文
     * @param userInfoVo 用户信息
     * @param openStatus 开通状态，0为关闭
     * @param callbalck 结果回调
     */
    public static void openVirtual(final Context mContext, final UserInfoVo userInfoVo, final int openStatus, final openVirtualCallbalck callbalck) {

        // openStatus goes into the S06002 request as is; 0 closes the card, and other values are
        // handled as opening.
        S06002Req inData = new S06002Req(userInfoVo.getUnitCode(), userInfoVo.getCustomerid(),
                openStatus, DataTransferUtils.createDeviceId(mContext, userInfoVo.getCustomerid(), userInfoVo.getCustomerCode()));
        String content = DataTransferUtils.createSupwisdomDataTransferReq(mContext, "S06002", inData.toString(), userInfoVo);

        String url = VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA;
        // Asynchronous: the method returns at once, and the result reaches the caller only through
        // callbalck.
        OkHttpUtils
                .postString()
                .url(url)
                .content(content)
                .build()
                .execute(new JosnCallback<CommonDataResp>(CommonDataResp.class) {
                    @Override
                    public void onError(Call call, Exception e) {

                        // Transport errors are mapped through ThrowableErr, as in
                        // getVirtualCardStatus.
                        BaseResp bse = ThrowableErr.onError(e);
                        ResS06002 responseData = new ResS06002(bse.getResultCode(), bse.getResultMessage());
                        callbalck.getOpenVirtualData(responseData);
                    }

                    @Override
                    public void onResponse(CommonDataResp resp) {
                        ResBelvaZa wanResp = createBelvaZaResp(resp);


                        // When is_result is false, codes 0, CODE_SUCCESS and 101 are replaced by
                        // 2102 so that a failure never looks like success; other codes pass
                        // through.
                        if (!wanResp.is_result()) {
                            ResS06002 responseData = new ResS06002(wanResp.get_code() != 0 && wanResp.get_code() != ResBelvaZa.CODE_SUCCESS
                                    && wanResp.get_code() != 101 ? wanResp.get_code() :
                                    2102, wanResp.get_message());
                            callbalck.getOpenVirtualData(responseData);
                        } else {
                            // Success needs is_result plus code 101 or CODE_SUCCESS. Any other
                            // code falls to the else branch, where 0 becomes 2102.
                            if (101 == wanResp.get_code() || ResBelvaZa.CODE_SUCCESS == wanResp.get_code()) {

                                ResS06002 outData = null;

                                // Closing stops the HCE service and leaves outData null, so the
                                // reply comes from the null branch below.
                                if (openStatus == 0) {
                                    // 关闭时停止服务
                                    DrararaVirtualCardHelper.stopHCEService(mContext, 5);
                                }else{

                                    // Only code 101 carries a ResS06002 payload. With
                                    // CODE_SUCCESS, outData stays null.
                                    if (101 == wanResp.get_code()){
                                        outData = DataTransferUtils.json4Obj(wanResp.getData(), ResS06002.class);

                                        // The caches are updated only for openStatus 1. The serial
                                        // comes from the reply, the outId from userInfoVo, and the
                                        // entry is saved under the reply's asn.
                                        if (openStatus == 1){
                                            if (outData != null){
                                                if (StringUtils.isNotBlank(outData.getScardsnr())) {
                                                    PreferUtil localCache = new PreferUtil(mContext);
                                                    ResGetFingerInfoBean resGetFingerInfoBean = localCache.getFingerInfoCache(userInfoVo.getCustomerCode(),String.valueOf(userInfoVo.getAsn()));
                                                    if (resGetFingerInfoBean == null) {
                                                        resGetFingerInfoBean = new ResGetFingerInfoBean(100, "");
                                                    }

                                                    if (StringUtils.isNotBlank(userInfoVo.getOutId())) {
                                                        resGetFingerInfoBean.setOUTID(userInfoVo.getOutId());
                                                    }

                                                    resGetFingerInfoBean.setSCARDSNR(outData.getScardsnr());

                                                    if (StringUtils.isNotBlank(outData.getAsn())) {
                                                        localCache.saveFingerInfoCache(userInfoVo.getCustomerCode(), outData.getAsn(), resGetFingerInfoBean);
                                                        LogUtil.d(TAG, "指纹数据3==" + resGetFingerInfoBean.toString());

                                                        UserInfoVo cacheUserInfoVo = localCache.getUserInfoCache();
                                                        if (cacheUserInfoVo != null) {
                                                            // Long.valueOf needs a numeric asn string.
                                                            cacheUserInfoVo.setAsn(Long.valueOf(outData.getAsn()));
                                                            localCache.saveUserInfoCache(cacheUserInfoVo.toString());
                                                        }
                                                    }
                                                }
                                            }

                                            // 短码缓存保存
                                            if (outData != null){
                                                // saveDevCode clears the stored authorisation when
                                                // the dev code changes.
                                                saveDevCode(mContext, userInfoVo.getCustomerCode(), userInfoVo.getOutId(), outData.getDevcode(), "S06002");
                                            }
                                        }
                                    }

                                    // 启动Hce服务
                                    try {
                                        // The HCE service starts for every non-zero openStatus,
                                        // whether or not the caches were updated. A
                                        // NumberFormatException from it is only logged, and the
                                        // callback still runs.
                                        DrararaVirtualCardHelper.startHCEService(mContext,
                                                userInfoVo.getSessionId(),
                                                userInfoVo.getAsn(),
                                                userInfoVo.getMobile(),
                                                userInfoVo.getUserName(),
                                                userInfoVo.getOutId(),
                                                userInfoVo.getCustomerid(),
                                                userInfoVo.getCustomerCode(),
                                                userInfoVo.getVirtualCardTypes());
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (outData == null) {
                                    // Reached when closing, on CODE_SUCCESS, or when the payload
                                    // failed to parse. CODE_SUCCESS is reported as 0, while 101 is
                                    // reported as 101.
                                    callbalck.getOpenVirtualData(  new ResS06002(wanResp.get_code() != ResBelvaZa.CODE_SUCCESS ? wanResp.get_code() : 0, wanResp.get_message()));
                                    return;
                                }

                                // Same code mapping as above, applied to the parsed payload.
                                outData.setResultCode(wanResp.get_code() != ResBelvaZa.CODE_SUCCESS ? wanResp.get_code() : 0);
                                outData.setResultMessage(wanResp.get_message());
                                callbalck.getOpenVirtualData( outData);
                            } else {
                                ResS06002 failOpenVirtual = new ResS06002(wanResp.get_code() != 0 ? wanResp.get_code() : 2102, wanResp.get_message());
                                callbalck.getOpenVirtualData( failOpenVirtual);
                            }
                        }
                    }
                });
    }

    /**
     * 保存短码，短码变化时清空授权信息
     * @param mContext
     * @param activityId
     * @param ourId
     * @param newDevCode
     * @param interfaceName
     */
    private static void saveDevCode(Context mContext, String activityId, String ourId, String newDevCode, String interfaceName) {
        // Keeps the last dev code per activity id and outId; a blank new code changes nothing.
        LogUtil.d(TAG, interfaceName + " new devcode=" + newDevCode);
        if(!TextUtils.isEmpty(newDevCode)) {
            PreferUtilVC localTSMCache = new PreferUtilVC(mContext);
            // 获取老的短码
            String oldDevCode = localTSMCache.getT6OffCodeDevcode(activityId, ourId);
            LogUtil.d(TAG, interfaceName + " old devcode=" + oldDevCode);
            // A missing or different old code clears the auth data and its expiry date to empty
            // strings before the new code is stored. For example, old "A" and new "B" clear them,
            // while "B" again only rewrites "B".
            if (!newDevCode.equals(oldDevCode)) {
                // 新短码与老短码对不上，将之前的授权短码信息全部清空
                localTSMCache.setT6OffCodeAuthData(activityId, ourId, "");
                localTSMCache.setT6OffCodeAuthExpireDate(activityId, ourId, "");
            }
            localTSMCache.setT6OffCodeDevcode(activityId, ourId, newDevCode);
        }
    }

    /**
     * Builds a minimal UserInfoVo holding only customer code, asn and session id, with no phone
     * number, for a forced key refresh.
     */
    private static void updateVCardInfo(final Context mContext, String sessionId, String customerCode, long asn, final String snr) {
        final UserInfoVo userInfoVo = new UserInfoVo();
        userInfoVo.setCustomerCode(customerCode);
        userInfoVo.setAsn(asn);
        userInfoVo.setSessionId(sessionId);
        // Fire and forget: the thread is never joined and the getDraraRaKey result is dropped; its
        // only effect is the key cache it writes.
        new Thread() {
            @Override
            public void run() {
                getDraraRaKey(userInfoVo, mContext, snr, true);
            }
        }.start();
    }

    /**
     * 更新卡信息
     * @param mContext
     * @param userInfoVo
     * @return
     */
    public static ResUpdateVCardInfo updateVCardInfoNew(Context mContext, UserInfoVo userInfoVo) {

        // This request is sent as reqData.toString() without the DataTransferUtils wrapper the
        // other calls use.
        UpdateVCardInfoReq reqData = new UpdateVCardInfoReq(userInfoVo.getCustomerCode(), userInfoVo.getSessionId(),
                DataTransferUtils.createDeviceId(mContext, userInfoVo.getCustomerid(), userInfoVo.getCustomerCode()));
        reqData.setMsisdn(userInfoVo.getMobile());
        DeviceUtil.MobileInfo mobileInfo = DeviceUtil.getMobileInfo(mContext);
        String url = VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA;

        try {
            reqData.setAppVersion(mobileInfo.getAppVersion());
            reqData.setIccid(mobileInfo.getICCID());
            reqData.setImei(mobileInfo.getIMEI());

            BufferedSource source = Okio.buffer(OkHttpUtils.postString().url(url).content(reqData.toString()).build().execute().body().source());
            final String string = source.readUtf8();
            source.close();
            ResUpdateVCardInfo outDate = DataTransferUtils.json4Obj(string,ResUpdateVCardInfo.class);

            if (outDate == null) {
                return new ResUpdateVCardInfo(10003, "抱歉，服务开小差了~");
            }

            // A non-zero result is returned as it stands, so the server's code and message reach
            // the caller.
            if (outDate.getResultCode() != 0) {
                return outDate;
            }

            PreferUtil localCache = new PreferUtil(mContext);
            // The finger cache is read and saved under the caller's asn, and SCARDSNR and OUTID
            // are overwritten with the server's values even when these are blank.
            ResGetFingerInfoBean resGetFingerInfoBean = localCache.getFingerInfoCache(userInfoVo.getCustomerCode(),String.valueOf(userInfoVo.getAsn()));
            if (resGetFingerInfoBean == null) {
                resGetFingerInfoBean = new ResGetFingerInfoBean();
            }
            resGetFingerInfoBean.SCARDSNR = outDate.getScardsnr();
            resGetFingerInfoBean.OUTID = outDate.getOutid();
            localCache.saveFingerInfoCache(userInfoVo.getCustomerCode(),String.valueOf(userInfoVo.getAsn()), resGetFingerInfoBean);

            // The cached user info is created if absent, then overwritten with asn, customer code,
            // outId and names from the reply.
            UserInfoVo cacheUserInfoVo = localCache.getUserInfoCache();
            if (cacheUserInfoVo == null) {
                cacheUserInfoVo = new UserInfoVo();
            }
            cacheUserInfoVo.setAsn(outDate.getAsn());
            cacheUserInfoVo.setCustomerCode(outDate.getCustomerCode());
            cacheUserInfoVo.setOutId(outDate.getOutid());
            cacheUserInfoVo.setUserName(outDate.getUserName());
            cacheUserInfoVo.setCustomerName(outDate.getCustomerName());
            localCache.saveUserInfoCache(cacheUserInfoVo.toString());
            // Starts a background key refresh with the new serial, using the session id found in
            // the cached user info. The method returns before that refresh finishes.
            updateVCardInfo(mContext, cacheUserInfoVo.getSessionId(), outDate.getCustomerCode(), outDate.getAsn(), outDate.getScardsnr());
            return outDate;
        } catch (Exception e) {
            e.printStackTrace();
            return new ResUpdateVCardInfo(10004, "抱歉，服务开小差了~");
        }
    }

}
