/*
 * Drives the virtual card home screen: it obtains the payment QR code, card status, open and stop
 * results, the pay result, popup menu data and customer pay types, and reports each through a
 * VirtualCardHomeContract.View callback. In getQrCode, a missing pay way (null or payid 0) leads
 * to a locally built code. If the current code type is "drararaCode" only an offline code is
 * shown; otherwise getCode builds a TOTP code and an offline code is also generated. With a pay
 * way set, the server is asked for a pay code, and getCode is the fallback on error or a non-zero
 * result. The View is cast to Context wherever one is needed, so the View implementation must be a
 * Context.
 */
package com.drarara.mobile.virtualcard.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.mvp.BasePresenter;
import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.callback.FileCallBack;
import cn.drarara.conmon.net.callback.JosnCallback;
import cn.drarara.conmon.net.err.ThrowableErr;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.conmon.response.BaseResp;
import cn.drarara.hce.bean.ResHceCapecToken;
import cn.drarara.hce.bean.ResHceGetDraraRaKey;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.CapecHceCoreUtil;
import cn.drarara.hce.util.DataTransferUtils;
import cn.drarara.hce.util.DeviceUtil;
import cn.drarara.hce.util.HceCoreUtil;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.util.se.Hex;

import com.drarara.mobile.virtualcard.bean.PayResultBean;
import com.drarara.mobile.virtualcard.bean.ResGetFingerInfoBean;
import com.drarara.mobile.virtualcard.bean.ResPopMen;
import com.drarara.mobile.virtualcard.bean.ResS06001;
import com.drarara.mobile.virtualcard.bean.ResS06002;
import com.drarara.mobile.virtualcard.bean.ResUnionGetCustomerPayType;
import com.drarara.mobile.virtualcard.bean.ResUnionGetPayCode;
import com.drarara.mobile.virtualcard.bean.ResUnionGetUserPayType;
import com.drarara.mobile.virtualcard.bean.ResUpdateVCardInfo;
import com.drarara.mobile.virtualcard.bean.UnionGetCustomerPayTypeReq;
import com.drarara.mobile.virtualcard.bean.UnionGetPayCodeReq;
import com.drarara.mobile.virtualcard.bean.UnionGetUserPayTypeReq;
import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;
import com.drarara.mobile.virtualcard.business.DraraRaVirtualCardBusiness;
import com.drarara.mobile.virtualcard.contract.VirtualCardHomeContract;
import com.drarara.mobile.virtualcard.utils.NetHceDataUtils;

import okhttp3.Call;

public class VirtualCardHomePresenter extends BasePresenter<VirtualCardHomeContract.View> implements VirtualCardHomeContract.Presenter {

    /**
     * Tag passed to LogUtil.d for every log line in this presenter.
     */
    private final String TAG = VirtualCardHomePresenter.class.getSimpleName() + "==";

    //本地生成TOTP二维码
    private void getCode(final UserInfoVo params, final Context context) {
        // Reads the card serial number, then the cached key data, then generates the TOTP; the
        // first two steps return early with the failing step's own code and message wrapped in a
        // ResHceCapecToken.
        ResGetFingerInfoBean info = NetHceDataUtils.getCardSnr(params, context);
        // An empty serial number means the lookup failed, so its result code and message are
        // passed on and the generator is not called.
        if (TextUtils.isEmpty(info.SCARDSNR)&&isViewAttached()){//获取scarSnr失败不调用二维码接口，直接通知页面更新虚拟卡二维码，return
            getView().getQrCode(new ResHceCapecToken(info.getResultCode(),info.getResultMessage()));
            return;
        }
        ResHceGetDraraRaKey cache = NetHceDataUtils.getDraraRaKeyCache(params, context);
        // Any non-zero result code from the key cache stops here; 0 is the success value that the
        // token built below reuses.
        if (cache.getResultCode() != 0 && isViewAttached() ){
            getView().getQrCode(new ResHceCapecToken(cache.getResultCode(),cache.getResultMessage()));
            return;
        }
        try {
            // D, E and the serial number are hex strings decoded to bytes; T3 and the time
            // difference from the cache go in with the user's identity fields. A blank result or
            // any exception is reported as code 10004 with a fixed message, and the reason is
            // uploaded via HceCoreUtil.LogUpload.
            String dynamicCapecToken = CapecHceCoreUtil.doGenerateTOTP(Hex.decodeHexString(cache.getD()),
                    Hex.decodeHexString(cache.getE()),
                    Hex.decodeHexString(info.SCARDSNR),
                    cache.getT3(), cache.getTimeDiff(), (Context) getView(), params.getCustomerCode(), params.getCustomerName(), params.getUnitCode(), params.getMobile(), String.valueOf(params.getAsn()),params.getSessionId());
            LogUtil.d(TAG, "totp is ===" + dynamicCapecToken);
            if (StringUtils.isBlank(dynamicCapecToken)) {
                LogUtil.d(TAG, "totp is null");
                HceCoreUtil.LogUpload(context, params, "getToken", "totp is null");
                getView().getQrCode(new ResHceCapecToken(10004,"抱歉，服务开小差了~"));
            } else {
                // After the check above the cache code is 0 here, so the View receives a success
                // token with the generated TOTP attached.
                getView().getQrCode(new ResHceCapecToken(cache.getResultCode(),cache.getResultMessage(), dynamicCapecToken));
            }
        } catch (Exception e) {
            e.printStackTrace();
            HceCoreUtil.LogUpload(context, params, "getToken", e.getMessage());
            if (isViewAttached()){
                getView().getQrCode(new ResHceCapecToken(10004,"抱歉，服务开小差了~"));
            }
        }
    }
    /**
     * Generates an offline code only for what the business layer does with it; the returned code
     * is discarded and exceptions are only logged, so a failure here does not affect the online
     * code already delivered.
     */
    void firstCacheOffLineCode(UserInfoVo params){
        try {
            LogUtil.d(TAG,"生成T6离线二维码");
            DraraRaVirtualCardBusiness business = new DraraRaVirtualCardBusiness((Context) getView());
            business.genOfflineCode(params);
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.d(TAG,"生成T6离线二维码失败："+e.getMessage());
        }
    }
    /**
     * Requests the customer's pay types. The device fields are set inside a try, so if one getter
     * throws, that field and those after it stay unset but the request is still sent; the reply or
     * a converted error goes to getCustomerPayType.
     */
    @Override
    public void getCustomerPayType(UserInfoVo params) {
        UnionGetCustomerPayTypeReq req = new UnionGetCustomerPayTypeReq(params.getCustomerCode(), params.getSessionId());
        DeviceUtil.MobileInfo mobileInfo = DeviceUtil.getMobileInfo((Context) getView());
        try {
            req.setAppVersion(mobileInfo.getAppVersion());
            req.setIccid(mobileInfo.getICCID());
            req.setImei(mobileInfo.getIMEI());
        }catch (Exception e){
            e.printStackTrace();
        }
        String url = VirtualCardConfig.getThridPayHost() + VirtualCardConfig.DRARARA;
        OkHttpUtils.postString()
                .url(url)
                .content(req.toString())
                .build()
                .execute(new JosnCallback<ResUnionGetCustomerPayType>(ResUnionGetCustomerPayType.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (isViewAttached()){
                            BaseResp baseResp = ThrowableErr.onError(e);
                            ResUnionGetCustomerPayType netError = new ResUnionGetCustomerPayType(baseResp.getResultCode(), baseResp.getResultMessage());
                            getView().getCustomerPayType(netError);
                        }
                    }

                    @Override
                    public void onResponse(ResUnionGetCustomerPayType resUnionGetCustomerPayType) {
                        if (isViewAttached()){
                            getView().getCustomerPayType(resUnionGetCustomerPayType);

                        }
                    }
                });
    }

    /**
     * Same flow as getCustomerPayType, except that it also sends the mobile number as msisdn and
     * reports to getUnionGetUserPaype.
     */
    @Override
    public void getCustomerUnionPayType(UserInfoVo params) {
        UnionGetUserPayTypeReq req = new UnionGetUserPayTypeReq(params.getCustomerCode(), params.getSessionId());
        req.setMsisdn(params.getMobile());
        DeviceUtil.MobileInfo mobileInfo = DeviceUtil.getMobileInfo((Context) getView());
        try {
            req.setAppVersion(mobileInfo.getAppVersion());
            req.setIccid(mobileInfo.getICCID());
            req.setImei(mobileInfo.getIMEI());
        }catch (Exception e){
            e.printStackTrace();
        }
        String url = VirtualCardConfig.getThridPayHost() + VirtualCardConfig.DRARARA;


        OkHttpUtils.postString()
                .url(url)
                .content(req.toString())
                .build()
                .execute(new JosnCallback<ResUnionGetUserPayType>(ResUnionGetUserPayType.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (isViewAttached()){
                            BaseResp baseResp = ThrowableErr.onError(e);
                            ResUnionGetUserPayType netError = new ResUnionGetUserPayType(baseResp.getResultCode(), baseResp.getResultMessage());
                            getView().getUnionGetUserPaype(netError);
                        }
                    }

                    @Override
                    public void onResponse(ResUnionGetUserPayType res) {
                        if (isViewAttached()){
                            getView().getUnionGetUserPaype(res);

                        }
                    }
                });
    }

    /**
     * Generates an offline code and shows it with status "OK"; on an exception the View gets a
     * null code and a message carrying the exception text.
     */
    protected void getOffLineCode(UserInfoVo params) {
        try {
            LogUtil.d(TAG,"生成T6离线二维码");
            DraraRaVirtualCardBusiness business = new DraraRaVirtualCardBusiness((Context) getView());
            String code = business.genOfflineCode(params);
            if (isViewAttached()) {
                getView().showOffCode(code, "OK");
            }

        }catch (Exception e){
            e.printStackTrace();
            if (isViewAttached()) {
                getView().showOffCode(null,"生码错误："+e.getMessage());
            }
        }

    }

    //根据上次使用的类型获取对应的二维码
    @Override
    public void getQrCode(final UserInfoVo params, UnionPayWayBean payWayBean, boolean isUnionRef) {
        // A null pay way or a payid of 0 means no server pay method is chosen, so the code is
        // produced locally and no request is sent; if the View is detached, nothing happens at
        // all.
        if (payWayBean == null || payWayBean.getPayid() == 0){
            if (isViewAttached()) {

                //判断当前使用的码,离线码直接return
                DraraRaVirtualCardBusiness business = new DraraRaVirtualCardBusiness((Context) getView());
                // The comparison below ignores case, so "DRARARACODE" also selects the
                // offline-only path.
                String currentCodeType = business.getCurrentCodeType(params);
                // In "drararaCode" mode only the offline code is shown. Otherwise the online TOTP
                // code is shown and an offline code is also generated.
                if ("drararaCode".equalsIgnoreCase(currentCodeType)){
                    getOffLineCode(params);
                    return;
                }
                getCode(params, (Context) getView());
                // Called after getCode has already passed the online code to the View, so
                // generating the offline code does not delay what is shown.
                firstCacheOffLineCode(params);
            }

            return;
        }
        DeviceUtil.MobileInfo mobileInfo = DeviceUtil.getMobileInfo((Context) getView());
        // The device IMEI is used as the order number of the pay-code request.
        String orderNo = mobileInfo.getIMEI();
        final UnionGetPayCodeReq req = new UnionGetPayCodeReq(params.getCustomerCode(), params.getSessionId(), String.valueOf(payWayBean.getPayid()), orderNo);
        req.setMsisdn(params.getMobile());
        try {
            req.setAppVersion(mobileInfo.getAppVersion());
            req.setIccid(mobileInfo.getICCID());
            req.setImei(mobileInfo.getIMEI());
        }catch (Exception e){
            e.printStackTrace();
        }
        String url = VirtualCardConfig.getThridPayHost() + VirtualCardConfig.DRARARA;
        OkHttpUtils.postString()
                .url(url)
                .content(req.toString())
                .build()
                .execute(new JosnCallback<ResUnionGetPayCode>(ResUnionGetPayCode.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure falls back to the locally generated TOTP code instead
                        // of reporting an error to the View.
                        if (isViewAttached()) {
                            getCode(params, (Context) getView());
                        }
                    }

                    @Override
                    public void onResponse(ResUnionGetPayCode res) {
                        LogUtil.d(TAG,"获取 银联二维码数据=="+res.toString());
                        if (isViewAttached()) {
                            // Result code 0 means the server supplied a pay code. It is stored as
                            // both message and key, flagged as union, and carries the bound mobile
                            // number. Any other code falls back to getCode, as onError does.
                            if (res.getResultCode() == 0) {
                                ResHceCapecToken token = new ResHceCapecToken(0, res.getCode());
                                token.setKey(res.getCode());
                                token.setUnion(true);
                                token.setBindMobile(res.getMobile());
                                getView().getQrCode(token);
                            } else {
                                getCode(params, (Context) getView());
                            }
                        }
                    }
                });
    }

    @Override
    public void getVirtualCardStatus(final UserInfoVo userInfoVo) {
        // NetHceDataUtils.getVirtualCardStatus returns its result directly, so it runs on a new
        // thread, and the View callback is invoked from that thread rather than the caller's.
        Thread thread = new Thread() {
            @Override
            public void run() {
                final ResS06001 cardStatus = NetHceDataUtils.getVirtualCardStatus((Context) getView(), userInfoVo);
                if (isViewAttached()){
                    getView().getVirtualCardStatus(cardStatus);
                }
            }
        };
        thread.start();
    }


    @Override
    public void openVirtualS06002(final UserInfoVo vo, int h5Use) {
        // Opens the virtual card through NetHceDataUtils.openVirtual, passing h5Use through
        // unchanged, and forwards the ResS06002 to getVirtualS06002.
        NetHceDataUtils.openVirtual((Context) getView(), vo, h5Use, new NetHceDataUtils.openVirtualCallbalck() {
            @Override
            public void getOpenVirtualData(ResS06002 resS06002) {
                if (isViewAttached()){
                    getView().getVirtualS06002(resS06002);
                }
            }
        });
    }

    @Override
    public void payResultTimerTask(final UserInfoVo userInfoVo) {
        // The subscriber is the customer code followed directly by the out id with no separator;
        // for example, customer code "C1" and out id "7" give "C17".
        String subscriber = userInfoVo.getCustomerCode() + userInfoVo.getOutId();
        String sessionId = userInfoVo.getSessionId();
        String url = VirtualCardConfig.getPayResult() + VirtualCardConfig.PAY_RESULT + "?subscriber=" + subscriber + "&sessionId=" + sessionId;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new JosnCallback<PayResultBean>(PayResultBean.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Errors go only to the base callback handling; the View is not told that
                        // the request failed.
                        super.onError(call, e);
                    }


                    @Override
                    public void onResponse(PayResultBean payResultBean) {
                        if (isViewAttached()){
                            getView().getPayResult(payResultBean);

                        }
                    }
                });
    }


    @Override
    public void popMenTask() {
        //从H5服务器获取弹出菜单数据
        final String menuUrl = VirtualCardConfig.getVirtualCardH5Server() + "/vitualcardh5/h5/src/data/vitualcard-menus-data.json";
        OkHttpUtils.get()
                .url(menuUrl)
                .build()
                .execute(new FileCallBack() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (isViewAttached()){
                            getView().getPopMenData(null);

                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isViewAttached()){
                            // An empty body and a request error are both reported as null, so the
                            // View cannot tell them apart; a non-empty body is parsed into
                            // ResPopMen by DataTransferUtils.json4Obj.
                            if (!TextUtils.isEmpty(response)){
                                ResPopMen resPopMen = DataTransferUtils.json4Obj(response, ResPopMen.class);
                                getView().getPopMenData(resPopMen);
                            }else {
                                getView().getPopMenData(null);
                            }
                        }
                    }
                });
    }

    @Override
    public void stopVirtualCard(final UserInfoVo vo, int h5Use) {
        // Makes the same openVirtual call as openVirtualS06002; only the View callback differs,
        // reporting to stopVirtualCard.
        NetHceDataUtils.openVirtual((Context) getView(), vo, h5Use, new NetHceDataUtils.openVirtualCallbalck() {

            @Override
            public void getOpenVirtualData(ResS06002 resS06002) {
                if (isViewAttached()){
                    getView().stopVirtualCard(resS06002);

                }
            }
        });
    }

    @Override
    public String switchCodeType(UserInfoVo params) {
        // Toggles the code type in the business layer and returns the type read back afterwards,
        // the same value getQrCode consults through getCurrentCodeType.
        DraraRaVirtualCardBusiness business = new DraraRaVirtualCardBusiness((Context) getView());
        business.switchCardType(params);
        return business.getCurrentCodeType(params);
    }

    @Override
    public void updateCustomerData(final UserInfoVo vo) {
        // Works like getVirtualCardStatus: the blocking update runs on a new thread, and its
        // result goes to updateVCardInfo if the View is still attached.
        Thread thread = new Thread() {
            @Override
            public void run() {
                final ResUpdateVCardInfo updateInfo = NetHceDataUtils.updateVCardInfoNew((Context) getView(), vo);
                if (isViewAttached()){
                    getView().updateVCardInfo(updateInfo);

                }
            }
        };
        thread.start();
    }
}
