/*
 * Declares the contract of a check step keyed by a long customer code, where the presenter sends
 * an SMS code, validates one, and checks a password with its confirmation. The view has one
 * BaseResp callback for each request.
 */
package com.drarara.mobile.virtualcard.contract;

import cn.drarara.conmon.mvp.IView;
import cn.drarara.conmon.response.BaseResp;
import cn.drarara.hce.bean.UserInfoVo;

public interface UnionpayCheckContract {
    interface View extends IView {

        void getCheckConsumerPasswordData(BaseResp resp);

        void getvalidateSmsData(BaseResp resp);

        void getSmsData(BaseResp resp);
    }

    interface Presenter {


        void validateSms(UserInfoVo userInfoVo,long customerCode,String sms);

        void sendSms(UserInfoVo userInfoVo,long customerCode);

        void checkConsumerPassword(UserInfoVo userInfoVo,String password,String confirmPassword,long customerCode,String sms);
    }
}
