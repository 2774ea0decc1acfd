/*
 * Adds offline payment codes to the home screen for "drararaCode" users. getOffLineCode checks
 * offline authorization, then builds a code with QRUtils from the stored auth info, the device id
 * and the SM2 key pair. It keeps the raw bytes in offlineQrCode and shows them as an ISO-8859-1
 * string. payResultTimerTask sends the hex form of those same bytes to V8Service to poll the
 * payment status and turns the status into a view message; other code types use the parent's
 * polling. stopVirtualCard closes the offline code in the background once the server confirms, and
 * clears the offline state in UserConfigV8.
 */
package com.drarara.mobile.v8.presenter;

import android.content.Context;
import android.os.AsyncTask;

import cn.drarara.hce.bean.UserInfoVo;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.v8.business.ErrorCode;
import com.drarara.mobile.v8.business.V8Service;
import com.drarara.mobile.v8.business.VirtualCardV8Business;
import com.drarara.mobile.v8.config.UserConfigV8;
import com.drarara.mobile.v8.entity.ECardResData;
import com.drarara.mobile.v8.entity.QueryPayStatusResult;
import com.drarara.mobile.virtualcard.bean.PaySuccessItem;
import com.drarara.mobile.virtualcard.bean.ResS06002;
import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;
import com.drarara.mobile.virtualcard.business.DraraRaVirtualCardBusiness;
import com.drarara.mobile.virtualcard.business.QRUtils;
import com.drarara.mobile.virtualcard.presenter.VirtualCardHomePresenter;
import com.drarara.mobile.virtualcard.utils.DeviceUtils;
import com.drarara.mobile.virtualcard.utils.NetHceDataUtils;
import com.drarara.smcrypto.NCPBase;

import java.util.ArrayList;
import java.util.List;

public class VirtualCardHomePresenterV8 extends VirtualCardHomePresenter {

    private final  String TAG = VirtualCardHomePresenterV8.class.getSimpleName()+"==";

    // ---------------------------------------v8接入begin-------------------------------------------
    private final static String gen_charset = "ISO-8859-1";//生码字节与字符串之间一一对应转换所用的字符集

    /**
     * Written only when a code is generated successfully; payResultTimerTask polls whichever code
     * was stored last, so getOffLineCode must have succeeded first.
     */
    private byte[] offlineQrCode;

    /**
     * Status values from the payment status query; they are compared as strings with
     * QueryPayStatusResult.getStatus.
     */
    private final static String pay_status_success = "1";//1：成功
    private final static String pay_status_used = "2";//2：该二维码已使用，请刷新
    private final static String pay_status_expire = "3";//3：该二维码已过期，请刷新
    private final static String pay_status_illegal = "4";//4：该二维码是非法的，请重新生成二维码
    private final static String pay_status_not_used = "5";//5：未使用
    private final static String pay_status_not_enough = "6";//6：支付失败，你的账户余额不足
    private final static String pay_status_error = "7";//7：查询失败
    private final static String pay_status_no_result = "8";//8：未查询到记录
    // ---------------------------------------v8接入end-------------------------------------------


    @Override
    protected void getOffLineCode(UserInfoVo userInfoVo) {
        try {
            // A code is generated only when the offline status is 1; any other value shows an
            // error and no code.
            int offlineStatus = new VirtualCardV8Business().queryOfflineAuthStatus();//1 已申请离线权限且在有效期内
            if (offlineStatus != 1) {
                getView().showOffCode(null, "生码错误：未授权或授权已过期。");
            } else {
                // Fixed-size output buffer that genQrCode fills.
                byte[] qrCode = new byte[122];

                String authinfo = UserConfigV8.get().getAuthInfo();
                int ret = QRUtils.genQrCode(NCPBase.stringToHex(authinfo),DeviceUtils.getDeviceId(), UserConfigV8.get().getUserPubKey(), UserConfigV8.get().getUserPriKey(), qrCode);
                // As with key generation, only 8000 counts as success, e.g. ret 12 shows
                // ErrorCode.gen_code_fail followed by ",生码错误(12)".
                if (ret != 8000) {
                    getView().showOffCode(null, String.format("%s,生码错误(%s)", ErrorCode.gen_code_fail, String.valueOf(ret)));
                }else{
                    String qrCodeStr = new String(qrCode, gen_charset);
                    // A failed attempt leaves the previous bytes in place, so polling keeps using
                    // the last good code.
                    offlineQrCode = qrCode;
                    getView().showOffCode(qrCodeStr, "OK");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are reported in the same format, with ErrorCode.gen_code_error and the
            // exception message.
            getView().showOffCode(null, String.format("%s,生码错误(%s)", ErrorCode.gen_code_error, e.getMessage()));
        }
    }

    @Override
    public void getQrCode(UserInfoVo userInfoVo, UnionPayWayBean unionPayWayBean, boolean b) {
        // Delegates unchanged to the parent, as does the status override below.
        super.getQrCode(userInfoVo, unionPayWayBean, b);
    }


    @Override
    public void getVirtualCardStatus(UserInfoVo userInfoVo) {
        super.getVirtualCardStatus(userInfoVo);
    }

    @Override
    public void payResultTimerTask(UserInfoVo userInfoVo) {
        // ---------------------------------------v8接入begin-------------------------------------------

        DraraRaVirtualCardBusiness virtualCardBusiness = new DraraRaVirtualCardBusiness((Context) getView());
        String code_type = virtualCardBusiness.getCurrentCodeType(userInfoVo);

        // The code type comes from DraraRaVirtualCardBusiness and is compared without regard to
        // case.
        if (!"drararaCode".equalsIgnoreCase(code_type)) {
            super.payResultTimerTask(userInfoVo);
        } else {
            try {
                // The poll sends the hex form of the raw bytes, not the ISO-8859-1 string that was
                // displayed.
                String qrCodeStr = NCPBase.hexToString(offlineQrCode);

                V8Service service = new V8Service();
                ECardResData ecardResData = service.queryPayStatus(qrCodeStr);
                // A null or unsuccessful response leads to no view call.
                if (ecardResData!=null) {
                    if (ecardResData.isSuccess()){
                        QueryPayStatusResult queryPayStatusResult = JSON.parseObject((String) ecardResData.getResultData(), QueryPayStatusResult.class);
                        // Success reports an empty message, the amount and one item with the
                        // transaction serial number; statuses 5, 7 and 8, and any status not
                        // listed, lead to no view call.
                        if (pay_status_success.equalsIgnoreCase(queryPayStatusResult.getStatus())){//1：成功
                            List<PaySuccessItem> paySuccessItems = new ArrayList<>();
                            paySuccessItems.add(new PaySuccessItem("交易流水号", queryPayStatusResult.getJourno()));
                            getView().v8OffLinePayResult("", queryPayStatusResult.getTxamt(), paySuccessItems);
                        }else if (pay_status_used.equalsIgnoreCase(queryPayStatusResult.getStatus())){//该二维码已使用，请刷新
                            getView().v8OffLinePayResult("该二维码已使用，请刷新。", null, null);
                        } else if (pay_status_expire.equalsIgnoreCase(queryPayStatusResult.getStatus())) {//该二维码已过期，请刷新
                            getView().v8OffLinePayResult("该二维码已过期，请刷新。", null, null);
                        } else if (pay_status_illegal.equalsIgnoreCase(queryPayStatusResult.getStatus())) {//该二维码是非法的，请重新生成二维码
                            getView().v8OffLinePayResult("该二维码是非法的，请重新生成二维码", null, null);
                        } else if (pay_status_not_used.equalsIgnoreCase(queryPayStatusResult.getStatus())) {//未使用
                            //do nothing
                        } else if (pay_status_not_enough.equalsIgnoreCase(queryPayStatusResult.getStatus())) {//不足
                            getView().v8OffLinePayResult("支付失败，你的账户余额不足", null, null);
                        } else if (pay_status_error.equalsIgnoreCase(queryPayStatusResult.getStatus())){

                        } else if (pay_status_no_result.equalsIgnoreCase(queryPayStatusResult.getStatus())){

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // ---------------------------------------v8接入end-------------------------------------------
    }

    @Override
    public void stopVirtualCard(final UserInfoVo userInfoVo, int openType) {

        // openType is passed through unchanged to the S06002 request.
        NetHceDataUtils.openVirtual((Context) getView(), userInfoVo, openType, new NetHceDataUtils.openVirtualCallbalck() {
            @Override
            public void getOpenVirtualData(final ResS06002 resS06002) {
                // Codes 0 and 101 both count as closed on the server; offline cleanup runs only if
                // UserConfigV8 records an opened offline code.
                if ((resS06002.getResultCode() == 0 || resS06002.getResultCode()==101) && UserConfigV8.get().getOpenStatus()) {// 成功或者已开通
                    // ---------------------------------------v8接入begin-------------------------------------------
                    // 注销请求
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Thread(){
                        public void run(){
                            try {
                                // Runs on AsyncTask's shared pool; a failure is only printed, and
                                // the local state below is cleared anyway.
                                new V8Service().closeOfflineCode();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                    // The local state is cleared at once, without waiting for the close request;
                    // the explicit resets come before clear().
                    UserConfigV8.get().setOpenStatus(false);
                    UserConfigV8.get().setAuthInfo("");
                    UserConfigV8.get().setAuthDate("");
                    UserConfigV8.get().clear();
                    // ---------------------------------------v8接入end-------------------------------------------
                }
                // The view gets the S06002 result in every case, whether or not the offline
                // cleanup ran.
                if (isViewAttached()) {
                    getView().stopVirtualCard(resS06002);
                }
            }
        });

    }

    @Override
    public String switchCodeType(UserInfoVo userInfoVo) {
        // Delegates unchanged to the parent.
        return super.switchCodeType(userInfoVo);
    }
}
