/*
 * MVP contract for the card code screen. It pairs each presenter request with a view callback:
 * fetching the code token, suspending the card, submitting a scanned QR code, and periodically
 * refreshing the payment result. The presenter calls take the user's UserInfoVo, and the results
 * come back as the corresponding response beans.
 */
package com.drarara.mobile.supwisdomcard.contract;

import cn.drarara.conmon.mvp.IView;
import cn.drarara.hce.bean.ResHceCapecToken;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQrScan;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomSuspend;
import com.drarara.mobile.virtualcard.bean.PayResultBean;

/**
 * @descption  主要用于Activity的mvp模式的接口声明
 */

public interface SupwisdowContract {
    /**
     * The view extends IView. Each callback receives the response bean for one presenter request.
     */
    interface View extends IView {

        void getSupwisdowCodeData(ResHceCapecToken resHceCapecToken);

        void getSuspendSupwisdowData(ResSupwisdomSuspend resHceCapecToken);

        void getSupwisdomQrScan(ResSupwisdomQrScan bean);

        void getPayResultData(PayResultBean bean);



    }

    /**
     * Each method starts a request whose result is delivered through the matching View callback.
     */
    interface Presenter {
         void getSupwisdowCode(UserInfoVo userInfoVo);


         void suspendSupwisdow(UserInfoVo userInfoVo);


        void supwisdomQrScan(UserInfoVo userInfoVo, String qr);



        /**
         * 定时刷新支付结果信息
         */
        void payResultTimerTask(UserInfoVo infoVo);

    }
}
