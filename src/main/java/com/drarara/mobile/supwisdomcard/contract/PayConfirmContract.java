/*
 * MVP contract for confirming a QR-scan card payment. The presenter takes the user, the scan
 * result and an optional pay password, and hands the single outcome back through
 * getQrScanCardPayData.
 */
package com.drarara.mobile.supwisdomcard.contract;

import cn.drarara.conmon.mvp.IView;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQrScan;

public interface PayConfirmContract {
    public interface view extends IView {

        void getQrScanCardPayData(ResSupwisdomQrScan bean);
    }

    public interface Presenter {

        /**
         * In the shown presenter, a blank or null paypwd selects the plain pay request instead of
         * password confirmation.
         */
        void qrScanCardPay(UserInfoVo userInfoVo, ResSupwisdomQrScan resSupwisdomQrScan,String paypwd);

    }
}
