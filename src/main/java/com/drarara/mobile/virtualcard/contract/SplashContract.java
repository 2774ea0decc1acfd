/*
 * Declares the MVP contract of the splash screen, where each presenter request is answered on its
 * matching view method. getSupwisdomStatus answers on getSupwisdomStatusData, getVersion on
 * getVersionData, and openVirtualS06002 on getVirtualS06002.
 */
package com.drarara.mobile.virtualcard.contract;

import cn.drarara.conmon.mvp.IView;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomHCEVersion;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQueryStatus;
import com.drarara.mobile.virtualcard.bean.ResS06001;
import com.drarara.mobile.virtualcard.bean.ResS06002;

public interface SplashContract {
    interface View extends IView{
        /**
         * The status can arrive null, and SplashPresenter forwards it unchanged in that case.
         */
        void getSupwisdomStatusData(ResSupwisdomQueryStatus status);
        void getVersionData(ResSupwisdomHCEVersion version);
        /**
         * SplashPresenter calls this from a worker thread, not the main thread.
         */
        void getVirtualCardStatus(ResS06001 s);
        void getVirtualS06002(ResS06002 result);

    }
    interface Presenter{
        void getSupwisdomStatus(UserInfoVo infoVo);
        void getVersion(UserInfoVo vo);
        /**
         * 获取卡开通状态接口
         */
        void getVirtualCardStatus(UserInfoVo userInfoVo);

        /**
         * 开通虚拟卡
         */
        void openVirtualS06002(UserInfoVo vo, int isGotoAli);
    }
}
