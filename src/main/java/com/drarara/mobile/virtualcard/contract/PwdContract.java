/*
 * Pairs the view and presenter of a password step: SupwisdomActivate answers on
 * supwisdomActivateData, openVirtualS06002 on getVirtualS06002, and openVirtualS06006 on
 * getVirtualS06006.
 */
package com.drarara.mobile.virtualcard.contract;

import cn.drarara.conmon.mvp.IView;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomActivate;
import com.drarara.mobile.virtualcard.bean.ResS01006;
import com.drarara.mobile.virtualcard.bean.ResS06002;

public interface PwdContract {
    interface View extends IView{

        void getVirtualS06002(ResS06002 result);
        /**
         * Although named S06006, it carries a ResS01006, which PwdPresenter builds from an S01006
         * request.
         */
        void getVirtualS06006(ResS01006 resS01006);

        void supwisdomActivateData(ResSupwisdomActivate activate);
    }
    interface Presenter{
        void SupwisdomActivate(UserInfoVo infoVo,String devicecode);
        /**
         * 开通虚拟卡接口S06002
         */
        void openVirtualS06002(UserInfoVo vo, int isGotoAli);

        /**
         * 开通虚拟卡接口S06006
         */
        void openVirtualS06006(UserInfoVo vo, String devicecode);
    }
}
