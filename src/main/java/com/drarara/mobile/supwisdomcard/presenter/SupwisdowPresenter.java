/*
 * Turns campus card activation keys into payment QR-code tokens, polls payment results, validates
 * and submits scanned campus QR codes, and reports a card as lost. Each operation takes its keys
 * from an activation callback or from activation data cached locally under customer code plus out
 * id, signs or encodes with them, then makes an OkHttp request or a native barcode call. Each
 * operation reports to its own view method, and only while the view is attached, because callbacks
 * can arrive after the view detaches. The view is cast to Context, so it must also be a Context.
 * Failures mostly reach the view as response objects with codes such as 10004 rather than as
 * exceptions.
 */
package com.drarara.mobile.supwisdomcard.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.mvp.BasePresenter;
import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.callback.JosnCallback;
import cn.drarara.conmon.net.log.LogUtil;
import cn.drarara.conmon.response.CommonDataResp;
import cn.drarara.hce.bean.ResHceCapecToken;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.CapecHceCoreUtil;
import cn.drarara.hce.util.DataTransferUtils;
import cn.drarara.hce.util.DateUtil;
import cn.drarara.hce.util.HceCoreUtil;
import cn.drarara.hce.util.PreferUtil;
import cn.drarara.hce.util.StringUtils;
import cn.drarara.hce.util.se.Hex;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomActivate;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQrScan;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomSuspend;
import com.drarara.mobile.supwisdomcard.bean.SupwisdomSuspend;
import com.drarara.mobile.supwisdomcard.contract.SupwisdowContract;
import com.drarara.mobile.supwisdomcard.utils.BarcodeLibrary;
import com.drarara.mobile.supwisdomcard.utils.SWCommomUtils;
import com.drarara.mobile.virtualcard.bean.PayResultBean;
import com.drarara.mobile.virtualcard.bean.ResBelvaZa;
import com.drarara.mobile.virtualcard.utils.RSAUtil;
import com.sun.jna.ptr.IntByReference;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Holds no state of its own; everything comes from the attached view, the UserInfoVo passed in,
 * and cached or fetched activation data.
 */
public class SupwisdowPresenter extends BasePresenter<SupwisdowContract.View> implements SupwisdowContract.Presenter {


    /**
     * 生成二维码
     * @param userInfo
     */
    @Override
    public void getSupwisdowCode(final UserInfoVo userInfo) {
        // The view is cast to Context, so a view that is not a Context fails here with
        // ClassCastException; the activation data arrives asynchronously in the callback below.
        SWCommomUtils.getResSupwisdomActivate((Context) getView(), userInfo, null, false, new SWCommomUtils.GetSupwisdomActivateCallbalck() {
            @Override
            public void getResSupwisdomActivateData(ResSupwisdomActivate activate) {
                // Any non-zero activation retcode is passed to the view unchanged, with its
                // message, and no code is built.
                if(activate.getRetcode() != 0){
                    //激活信息获取异常
                    if(isViewAttached()){
                        getView().getSupwisdowCodeData(new ResHceCapecToken(activate.getRetcode(),activate.getRetmsg()));
                    }
                }else {
                    // Both token paths need pkey, seed32 and serverpubkey; if any is blank the
                    // view gets the generic 10004 message at the else branch below.
                    if(!StringUtils.isBlank(activate.getPkey()) && !StringUtils.isBlank(activate.getSeed32()) &&
                            !StringUtils.isBlank(activate.getServerpubkey())){
                        // Any version other than "2.0" takes the TOTP path through
                        // CapecHceCoreUtil; exactly "2.0" takes the native barcode library path.
                        if (!userInfo.getVersion().equals("2.0")) {
                            try {
                                // pkey is hex-decoded, RSA-decrypted with the client private key
                                // and read as UTF-8, then combined with gid, customer code, out
                                // id, seed32, the server public key and the server time difference
                                // to produce the token.
                                String token = CapecHceCoreUtil.getSupwisdomToken((Context) getView(), activate.getGid(), userInfo.getCustomerCode(), userInfo.getOutId(), new String(RSAUtil.decryptByPrivateKey(Hex.decodeHexString(activate.getPkey()), activate.getClientprikey()), Charset.forName("utf-8")), activate.getSeed32(), activate.getServerpubkey(), activate.getTimeDiff());
                                if(isViewAttached()){
                                    if (StringUtils.isBlank(token)) {
                                        //totp生成失败，返回异常。
                                        LogUtil.d("getToken","totp is null");
                                        // A blank token is handled like a thrown exception: code
                                        // 10004 with the same generic message.
                                        getView().getSupwisdowCodeData(new ResHceCapecToken(10004,"抱歉，服务开小差了~"));
                                    }else {
                                        //totp生成成功返回二维码信息。
                                        getView().getSupwisdowCodeData(new ResHceCapecToken(activate.getRetcode(), activate.getRetmsg(), token));
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure in hex decoding, RSA decryption or token generation
                                // ends here and is reported as 10004.
                                e.printStackTrace();
                                LogUtil.d("getToken","totp is null");
                                if(isViewAttached()) {
                                    //totp生成异常，返回异常。
                                    getView().getSupwisdowCodeData(new ResHceCapecToken(10004, "抱歉，服务开小差了~"));
                                }
                            }
                        }else{
                            try {
                                //二维码数据缓冲区1024字节
                                byte[] sBarcode = new byte[1024];
                                // After the native call, sDataLen holds how many bytes of sBarcode
                                // were actually written.
                                IntByReference sDataLen = new IntByReference();
                                int feetype = activate.getFeetype();
                                // A negative money value means none was supplied, so the
                                // activation balance is used instead; e.g. money -1 with balance
                                // 25 encodes 25, while money 0 encodes 0.
                                int money = userInfo.getMoney() > -1 ? userInfo.getMoney() : activate.getBalance().intValue();

                                // The native encoder also needs gid, the client private key, rkey,
                                // dkey, pseed and seed32; pkey was already checked above.
                                if(TextUtils.isEmpty(activate.getGid()) || TextUtils.isEmpty(activate.getClientprikey()) ||
                                        TextUtils.isEmpty(activate.getRkey()) || TextUtils.isEmpty(activate.getDkey()) ||
                                        TextUtils.isEmpty(activate.getPseed()) || TextUtils.isEmpty(activate.getSeed32())){
                                    if(isViewAttached()){
                                        getView().getSupwisdowCodeData(new ResHceCapecToken(10004,"数据异常,无法生成二维码"));
                                    }
                                }else {
                                    // rkey, pkey and dkey are each decrypted with the client
                                    // private key before being passed in; a return of 0 means
                                    // success, and any other value is a library error code.
                                    int ret = BarcodeLibrary.INSTANCE.sp_barcode_encode(userInfo.getCustomerCode(), activate.getGid(), userInfo.getOutId(),
                                            feetype, money, HceCoreUtil.getDecry(activate.getClientprikey(), activate.getRkey()), HceCoreUtil.getDecry(activate.getClientprikey(), activate.getPkey()),
                                            HceCoreUtil.getDecry(activate.getClientprikey(), activate.getDkey()),
                                            "55b6f5b3287c535f8274b99354676d0e", activate.getPseed(), activate.getSeed32(), 0, sBarcode, sDataLen);

                                    if(isViewAttached()){
                                        if (0 == ret) {
                                            /**
                                             * token以SWO5_为前缀
                                             */
                                            getView().getSupwisdowCodeData(new ResHceCapecToken(activate.getRetcode(), activate.getRetmsg(), "SWO5_" + new String(Arrays.copyOfRange(sBarcode, 0, sDataLen.getValue()))));
                                        } else {
                                            //二维码生成异常
                                            getView().getSupwisdowCodeData(new ResHceCapecToken(10004, "数据异常=" + ret + ",请联系客服"));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Native library or key decryption failures end up here and are
                                // reported as an environment error.
                                getView().getSupwisdowCodeData(new ResHceCapecToken(10004, "配置环境异常，请联系客服"));
                            }
                        }
                    }else {
                        if(isViewAttached()) {
                            getView().getSupwisdowCodeData(new ResHceCapecToken(10004, "抱歉，服务开小差了~"));
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询支付结果
     *
     * @param userInfo
     */
    @Override
    public void payResultTimerTask(final UserInfoVo userInfo) {
        // The poll is identified by the session id together with a subscriber string, which is
        // customer code and out id joined with no separator.
        String sessionId = userInfo.getSessionId();
        String subscriber = userInfo.getCustomerCode() + userInfo.getOutId();
        String url = VirtualCardConfig.getPayResult() + VirtualCardConfig.PAY_RESULT + "?subscriber=" + subscriber + "&sessionId=" + sessionId;
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new JosnCallback<PayResultBean>(PayResultBean.class) {

                    // Delegates to the base callback only, so on a network error the view receives
                    // no call.
                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    // The parsed PayResultBean is handed to the view as is; deciding whether to
                    // poll again is left to the caller.
                    @Override
                    public void onResponse(PayResultBean response) {
                        if (isViewAttached()) {
                            getView().getPayResultData(response);
                        }
                    }
                });
    }

    /**
     * 开始进行有效性校验，校验校园码码有效性
     *
     * @param userInfo
     * @param qrCode
     */
    @Override
    public void supwisdomQrScan(UserInfoVo userInfo, String qrCode) {
        //首先校验二维码，可以判断该二维码是否支持该方式
        if(!HceCoreUtil.checkQrCodeSupportSupwisdom(qrCode)){
            //二维码无法识别，不支持该二维码识别。
            getView().getSupwisdomQrScan(new ResSupwisdomQrScan(-11113,"二维码无法识别！"));
            // Unsupported codes are rejected before the cache is read or any request is sent.
            return;
        }

        //读取本地缓存的激活数据
        PreferUtil preferUtil = new PreferUtil((Context) getView());
        // Activation data comes from the local cache, not the server, so this method works only
        // after an activation has been stored for this customer and out id.
        ResSupwisdomActivate activate = preferUtil.getSupwisdomKeyCache4Hce(userInfo.getCustomerCode(),userInfo.getOutId());
        //是否激活，没有激活直接返回数据。
        if(activate == null){
            getView().getSupwisdomQrScan(new ResSupwisdomQrScan(-11112,"功能未激活，请激活后使用！"));
            return;
        }
        //二维码去掉前缀后即为请求地址
        String temp = qrCode.substring(HceCoreUtil.BELVAZA_QRCODE_PREFIX.length());
        // The current time goes into the signed parameters as t.
        String currDateTime = DateUtil.getCurrDateTime();
        //请求时候，以参数请求方式。参数以Map的格式存放。
        Map params = new HashMap();
        params.put("s","wmxy");
        params.put("gid",activate.getGid());
        params.put("outid",userInfo.getOutId());
        params.put("sign_method","RSA");
        params.put("t",currDateTime);

        // The string to sign is built before sign is put into the map, so the signature covers s,
        // gid, outid, sign_method and t but not itself.
        String signData = RSAUtil.formatUrlMapString(params, false, false);
        try {
            // Signed with the cached client private key over the UTF-8 bytes of the formatted
            // parameters.
            String sign = RSAUtil.sign(signData.getBytes(Charset.forName("utf-8")), activate.getClientprikey());
            LogUtil.d("mtcle","需要签名数据：" + signData + "\n签名base64：" + sign);
            params.put("sign",sign);
        } catch (Exception e) {
            e.printStackTrace();
            // A signing failure is thrown to the caller instead of being reported through the
            // view, and no request is sent.
            throw new RuntimeException("数据转换异常！");
        }
        LogUtil.d("mtcle","请求URL：" + temp + "\n请求参数：" + params);
        OkHttpUtils
                .post()
                .url(temp)
                .params(params)
                .build()
                .execute(new JosnCallback<ResSupwisdomQrScan>(ResSupwisdomQrScan.class){

                    @Override
                    public void onError(Call call, Exception e) {
                        if(isViewAttached()) {
                            // Transport errors are reported as -7 with a retry message.
                            getView().getSupwisdomQrScan(new ResSupwisdomQrScan(-7,"抱歉，请求无应答，请稍后重试！"));
                        }
                    }

                    @Override
                    public void onResponse(ResSupwisdomQrScan response) {
                        LogUtil.d("mtcle","请求URL结果：" + response.toString());
                        if(isViewAttached()) {
                            int i = temp.indexOf("/services/");
                            response.setServer(temp.substring(0,i+10-1));
                            getView().getSupwisdomQrScan(response);
                        }
                    }
                });
    }


    /**
     * 挂失
     * @param userInfo
     */
    @Override
    public void suspendSupwisdow(UserInfoVo userInfo) {
        // The activation cache lookup is the same as in supwisdomQrScan; without a cached
        // activation no request is made.
        PreferUtil preferUtil = new PreferUtil((Context) getView());
        ResSupwisdomActivate activate = preferUtil.getSupwisdomKeyCache4Hce(userInfo.getCustomerCode(),userInfo.getOutId());
        //是否激活，没有激活直接返回数据。
        if(activate == null){
            if(isViewAttached()){
                getView().getSuspendSupwisdowData(new ResSupwisdomSuspend(-11112,"功能未激活，请激活后使用！"));
            }
            return;
        }

        String currDateTime = DateUtil.getCurrDateTime();
        // Uses the out id stored in the activation, not the one in userInfo, together with
        // customer code, gid and the current time.
        SupwisdomSuspend suspend = new SupwisdomSuspend(userInfo.getCustomerCode(),activate.getOutid(),activate.getGid(),currDateTime);
        try {
            // The suspend object's string form is parsed back into a Map so it can be formatted as
            // sorted-style URL parameters for signing; the sign is set afterwards, so it is not
            // part of the signed data.
            Map maps = DataTransferUtils.json4Obj(suspend.toString(),Map.class);
            String signData = RSAUtil.formatUrlMap(maps, false, false);
            String sign = RSAUtil.sign(signData.getBytes(Charset.forName("utf-8")), activate.getClientprikey());
            suspend.setSign(sign);

            //通过中服转到万校接口
            String rquestData = DataTransferUtils.createSupwisdomDataTransferReq((Context) getView(), "sw_suspend", suspend.toString(), userInfo);
            OkHttpUtils.postString()
                    .url(VirtualCardConfig.getTsmApiHost() + VirtualCardConfig.DRARARA)
                    .content(rquestData)
                    .build()
                    .execute(new JosnCallback<CommonDataResp>(CommonDataResp.class) {
                        @Override
                        public void onError(Call call, Exception e) {
                            if(isViewAttached()) {
                                getView().getSuspendSupwisdowData(new ResSupwisdomSuspend(10004,"抱歉，服务开小差了~"));
                            }
                        }

                        @Override
                        public void onResponse(CommonDataResp response) {
                            if (isViewAttached()) {
                                // A non-zero resultCode from the relay host is passed through with
                                // its message.
                                if (response.getResultCode() !=0){
                                    getView().getSuspendSupwisdowData(new ResSupwisdomSuspend(response.getResultCode(),response.getResultMessage()));
                                }else if(StringUtils.isBlank(response.getData())){
                                    getView().getSuspendSupwisdowData(new ResSupwisdomSuspend(10000,"抱歉，请求无应答，请稍后重试！"));
                                }else {
                                    //此时才是万校返回数据
                                    if(response.getData().contains("_code") && response.getData().contains("_result") && response.getData().contains("_message")){
                                        //当前为万校返回异常数据，此时的数据结构需要重新解析。
                                        ResBelvaZa rw = DataTransferUtils.json4Obj(response.getData(),ResBelvaZa.class);
                                        if(rw != null){
                                            // An error payload whose _code is 0 is reported as
                                            // 10004, so the view never sees it as a success.
                                            getView().getSuspendSupwisdowData(new ResSupwisdomSuspend(rw.get_code() ==0 ? 10004 : rw.get_code(),rw.get_message()));
                                            return;
                                        }
                                    }else {
                                        // Any other payload is taken as the suspend result itself
                                        // and forwarded if it parses.
                                        ResSupwisdomSuspend rq = DataTransferUtils.json4Obj(response.getData(), ResSupwisdomSuspend.class);
                                        if (rq == null) {
                                            //json解析异常，返回异常。
                                            LogUtil.e("swSuspend", "json4Obj is null");
                                            getView().getSuspendSupwisdowData(new ResSupwisdomSuspend(10004, "抱歉，服务开小差了~"));
                                        } else {
                                            getView().getSuspendSupwisdowData(rq);
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Failures in the JSON conversion, signing or request building before the call is sent
            // are reported as 10004.
            e.printStackTrace();
            if(isViewAttached()){
                getView().getSuspendSupwisdowData(new ResSupwisdomSuspend(10004,"抱歉，服务开小差了~"));
            }
        }
    }
}
