/*
 * Runs a QR-scan card payment and reduces every outcome to one ResSupwisdomQrScan passed to
 * getQrScanCardPayData. A non-blank password sends a password-confirm request; otherwise the plain
 * pay request is sent. In both paths, retcode 10003 or 10004 starts a pay-check request, and only
 * that check's code and message are reported. Retcode 0 copies the amount, refno and paytime into
 * the result, and any other code passes through with its message. The view is cast to Context for
 * every request, so the view implementation must be a Context. Each callback checks
 * isViewAttached, so a result for a detached view is dropped.
 */
package com.drarara.mobile.supwisdomcard.presenter;

import android.content.Context;

import cn.drarara.conmon.mvp.BasePresenter;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.StringUtils;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPay;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPayCheck;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPayPwdConfirm;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQrScan;
import com.drarara.mobile.supwisdomcard.contract.PayConfirmContract;
import com.drarara.mobile.supwisdomcard.utils.SWCommomUtils;

/**
 * @descption 功能描述：扫码支付点击支付的时进行支付确认
 */

public class PayConfirmPresenter extends BasePresenter<PayConfirmContract.view> implements PayConfirmContract.Presenter {


    @Override
    public void qrScanCardPay(final UserInfoVo userInfoVo, final ResSupwisdomQrScan bean, String paypwd) {
        // StringUtils.isNotBlank sends null, empty or whitespace-only passwords down the plain pay
        // path below.
        if(StringUtils.isNotBlank(paypwd)){
            SWCommomUtils.SupwisdomCardPayPwdConfirm((Context) getView(), userInfoVo, bean, paypwd, new SWCommomUtils.GetSupwisdomCardPayPwdCallbalck() {
                @Override
                public void getQrScanData(ResSupwisdomCardPayPwdConfirm confirm) {
                    // An undetermined result is not reported directly. The follow-up check reuses
                    // the original scan bean, and only the check's retcode and retmsg reach the
                    // view.
                    if(confirm.getRetcode()==10003||confirm.getRetcode()==10004){//结果未定，查询支付结果
                        SWCommomUtils.SupwisdomCardPayCheck((Context) getView(), userInfoVo, bean, new SWCommomUtils.GetSupwisdomPayCheckCallbalck() {
                            @Override
                            public void getPayCheckData(ResSupwisdomCardPayCheck check) {
                                if(isViewAttached())
                                    getView().getQrScanCardPayData(new ResSupwisdomQrScan(check.getRetcode(),check.getRetmsg()));
                            }
                        });
                    }else if(confirm.getRetcode()==0){
                        // On success the receipt details are copied over, because the two-argument
                        // constructor carries only the code and message.
                        ResSupwisdomQrScan data = new ResSupwisdomQrScan(confirm.getRetcode(),confirm.getRetmsg());
                        data.setTotal_amount(confirm.getAmount());
                        data.setRefno(confirm.getRefno());
                        data.setPaytime(confirm.getPaytime());
                        if(isViewAttached())
                            getView().getQrScanCardPayData(data);
                    }else {
                        // Any other code, including errors, reaches the view with the server's
                        // code and message unchanged.
                        if(isViewAttached())
                            getView().getQrScanCardPayData(new ResSupwisdomQrScan(confirm.getRetcode(),confirm.getRetmsg()));
                    }
                }
            });
            // The return stops the plain pay request from also being sent after the
            // password-confirm request.
            return;
        }
        SWCommomUtils.SupwisdomCardPay((Context) getView(), userInfoVo, bean, new SWCommomUtils.GetSupwisdomCardPayCallbalck() {
            @Override
            public void getQrScanReslut(ResSupwisdomCardPay pay) {
                // needpwdconfirm is checked before retcode, so it takes priority even when retcode
                // is 0 or 10003. The local code -11114 tells the view that a password is needed;
                // the view can then call qrScanCardPay again with one.
                if(pay.isNeedpwdconfirm()){//需要密码
                    if(isViewAttached())
                        getView().getQrScanCardPayData(new ResSupwisdomQrScan(-11114,pay.getRetmsg()));
                }else if(pay.getRetcode()==10003||pay.getRetcode()==10004){//结果未定，查询支付结果
                    // This mirrors the confirm path: an undetermined pay result is replaced by the
                    // pay-check's code and message.
                    SWCommomUtils.SupwisdomCardPayCheck((Context) getView(), userInfoVo, bean, new SWCommomUtils.GetSupwisdomPayCheckCallbalck() {
                        @Override
                        public void getPayCheckData(ResSupwisdomCardPayCheck check) {
                            if(isViewAttached())
                                getView().getQrScanCardPayData(new ResSupwisdomQrScan(check.getRetcode(),check.getRetmsg()));
                        }
                    });
                }else if(pay.getRetcode()==0){
                    // Success is reported with amount, refno and paytime taken from the pay
                    // response.
                    ResSupwisdomQrScan data = new ResSupwisdomQrScan(pay.getRetcode(),pay.getRetmsg());
                    data.setTotal_amount(pay.getAmount());
                    data.setRefno(pay.getRefno());
                    data.setPaytime(pay.getPaytime());
                    if(isViewAttached())
                        getView().getQrScanCardPayData(data);
                }else {
                    if(isViewAttached())
                        getView().getQrScanCardPayData(new ResSupwisdomQrScan(pay.getRetcode(),pay.getRetmsg()));
                }
            }
        });
    }
}
