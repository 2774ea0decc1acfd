/*
 * Asks whether HCE is supported for a user through checkSupportHce, and receives the ResHceSupport
 * answer in getSupportHceData.
 */
package com.drarara.mobile.virtualcard.contract;

import cn.drarara.conmon.mvp.IView;
import cn.drarara.hce.bean.ResHceSupport;
import cn.drarara.hce.bean.UserInfoVo;

public interface VirtualCardNFCContract {
    interface View extends IView{
        void getSupportHceData(ResHceSupport support);
    }
    interface Presenter{
        void checkSupportHce(UserInfoVo userInfoVo);
    }
}
