/*
 * Sends three kinds of request for a pay method, all to the same endpoint (getThridPayHost() plus
 * DRARARA): request an SMS code, validate that code, and check a consumer password. Each method
 * copies the session id and customer code from the UserInfoVo into a request bean, adds its own
 * arguments, and posts the bean's toString() as the body. The result goes to a matching View
 * callback. A network failure is turned into a BaseResp by ThrowableErr.onError, so the View
 * receives the same type on success and on failure, and results reach the View only while it is
 * attached.
 */
package com.drarara.mobile.virtualcard.presenter;

import cn.drarara.conmon.cons.VirtualCardConfig;
import cn.drarara.conmon.mvp.BasePresenter;
import cn.drarara.conmon.net.OkHttpUtils;
import cn.drarara.conmon.net.callback.JosnCallback;
import cn.drarara.conmon.net.err.ThrowableErr;
import cn.drarara.conmon.response.BaseResp;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.virtualcard.bean.UnionAucSendSMSReq;
import com.drarara.mobile.virtualcard.bean.UnionCheckSMSReq;
import com.drarara.mobile.virtualcard.bean.UnionValidateAuthCodeReq;
import com.drarara.mobile.virtualcard.contract.UnionpayCheckContract;

import okhttp3.Call;

public class UnionpayCheckPresenter extends BasePresenter<UnionpayCheckContract.View> implements UnionpayCheckContract.Presenter{

    /**
     * Posts the password with the order number, the pay id and an auth code; payId is a long and
     * goes into the bean unchanged. The server reply, or a BaseResp built from the failure, is
     * passed to getCheckConsumerPasswordData.
     */
    @Override
    public void checkConsumerPassword(UserInfoVo params,String orderNo,String password,long payId,String authCode) {
        UnionCheckSMSReq consumerPasswordReq = new UnionCheckSMSReq();
        consumerPasswordReq.setSessionId(params.getSessionId());
        consumerPasswordReq.setCustomerCode(params.getCustomerCode());
        consumerPasswordReq.setPayid(payId);
        consumerPasswordReq.setAuthCode(authCode);
        consumerPasswordReq.setOrderno(orderNo);
        consumerPasswordReq.setPassword(password);

        // All three methods post to this same URL and differ only in the request bean they send.
        String url = VirtualCardConfig.getThridPayHost() + VirtualCardConfig.DRARARA;
        OkHttpUtils.postString()
                .url(url)
                .content(consumerPasswordReq.toString())
                .build()
                .execute(new JosnCallback<BaseResp>(BaseResp.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Maps the exception to a result code and message; the BaseResp built
                        // below keeps only those two fields.
                        BaseResp baseResp = ThrowableErr.onError(e);
                        // Network callbacks can arrive after the screen has gone away; without
                        // this check the detached View would be used, so the result is dropped
                        // instead.
                        if (isViewAttached()){
                            BaseResp netError = new BaseResp(baseResp.getResultCode(), baseResp.getResultMessage());
                            getView().getCheckConsumerPasswordData(netError);
                        }
                    }

                    @Override
                    public void onResponse(BaseResp baseResp) {
                        if (isViewAttached()){
                            getView().getCheckConsumerPasswordData(baseResp);

                        }
                    }
                });
    }

    /**
     * Asks the server to send an SMS code for the pay id; only customer code, session id and pay
     * id are sent, and the outcome goes to getSmsData.
     */
    @Override
    public void sendSms(UserInfoVo params,long payId) {
        UnionAucSendSMSReq smsReq = new UnionAucSendSMSReq();
        smsReq.setCustomerCode(params.getCustomerCode());
        smsReq.setSessionId(params.getSessionId());
        smsReq.setPayid(payId);

        String url = VirtualCardConfig.getThridPayHost() + VirtualCardConfig.DRARARA;

        OkHttpUtils.postString()
                .url(url)
                .content(smsReq.toString())
                .build()
                .execute(new JosnCallback<BaseResp>(BaseResp.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        BaseResp baseResp = ThrowableErr.onError(e);
                        if (isViewAttached()){
                            BaseResp netError = new BaseResp(baseResp.getResultCode(), baseResp.getResultMessage());
                            getView().getSmsData(netError);
                        }
                    }

                    @Override
                    public void onResponse(BaseResp baseResp) {
                        if (isViewAttached()){
                            getView().getSmsData(baseResp);

                        }
                    }
                });
    }

    /**
     * Sends the code the user entered as the auth code for the pay id; the reply, or a converted
     * failure as in the other two methods, goes to getvalidateSmsData.
     */
    @Override
    public void validateSms(UserInfoVo params,long payId,String code) {
        UnionValidateAuthCodeReq validateAuthCodeReq = new UnionValidateAuthCodeReq();
        validateAuthCodeReq.setSessionId(params.getSessionId());
        validateAuthCodeReq.setCustomerCode(params.getCustomerCode());
        validateAuthCodeReq.setAuthCode(code);
        validateAuthCodeReq.setPayid(payId);

        String url = VirtualCardConfig.getThridPayHost() + VirtualCardConfig.DRARARA;


        OkHttpUtils.postString()
                .url(url)
                .content(validateAuthCodeReq.toString())
                .build()
                .execute(new JosnCallback<BaseResp>(BaseResp.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        BaseResp baseResp = ThrowableErr.onError(e);
                        if (isViewAttached()){
                            BaseResp netError = new BaseResp(baseResp.getResultCode(), baseResp.getResultMessage());
                            getView().getvalidateSmsData(netError);
                        }
                    }

                    @Override
                    public void onResponse(BaseResp baseResp) {
                        if (isViewAttached()){
                            getView().getvalidateSmsData(baseResp);

                        }
                    }
                });
    }
}
