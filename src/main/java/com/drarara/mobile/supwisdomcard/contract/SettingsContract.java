/*
 * MVP contract for the password-pay setting. The presenter either queries the current flag and
 * limit or switches them. Results reach the view as a ResSupwisdomCardPwdPayStatus.
 */
package com.drarara.mobile.supwisdomcard.contract;

import cn.drarara.conmon.mvp.IView;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomCardPwdPayStatus;

public interface SettingsContract {
    public interface view extends IView {

        void getSupwisdomCardPwdPaySwitchData(ResSupwisdomCardPwdPayStatus data);

        void supwisdomCardPwdPayStatus(ResSupwisdomCardPwdPayStatus bean);
    }

    public interface Presenter {
        void getSupwisdomCardPwdPayStatus(UserInfoVo userInfoVo);


        /**
         * flag and userLimit are the requested new state. The shown presenter uses them to build
         * the displayed status when the follow-up query fails.
         */
        void supwisdomCardPwdPaySwitch(UserInfoVo userInfoVo, String flag,int userLimit );
    }
}
