/*
 * Checks the virtual card status on a new thread through NetHceDataUtils. When the server reports
 * code 0 and status 1 for a user whose card types include "drararaCode", the card stays opened
 * only if VirtualCardV8Business also reports offline status 1; otherwise the status is lowered to
 * 0 before the view sees it. If an exception occurs, nothing is sent to the view.
 */
package com.drarara.mobile.v8.presenter;

import android.content.Context;

import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.v8.business.VirtualCardV8Business;
import com.drarara.mobile.virtualcard.bean.ResS06001;
import com.drarara.mobile.virtualcard.presenter.SplashPresenter;
import com.drarara.mobile.virtualcard.utils.NetHceDataUtils;

public class SplashPresenterV8 extends SplashPresenter {

    @Override
    public void getVirtualCardStatus(final UserInfoVo userInfoVo) {
        new Thread(){
            public void run(){
                try {
                    // The view is cast to Context here, so it must be a Context.
                    ResS06001 resS06001 = NetHceDataUtils.getVirtualCardStatus((Context) getView(), userInfoVo);
                    if (resS06001.getResultCode() == 0 && resS06001.getVirtualcardstatus() == 1) {

                        // ---------------------------------------v8接入begin-------------------------------------------
                        if (userInfoVo.getVirtualCardTypes() == null || !userInfoVo.getVirtualCardTypes().contains("drararaCode")) {
                            if (isViewAttached()) {
                                getView().getVirtualCardStatus(resS06001);
                            }
                            return;
                        }
                        int offlineStatus = new VirtualCardV8Business().queryOfflineAuthStatus();//1 已申请离线权限且在有效期内
                        // Any offline status other than 1, e.g. 0 or 2, marks the card as not
                        // opened.
                        if (offlineStatus != 1) {
                            resS06001.setVirtualcardstatus(0);//未开通
                        }
                        // ---------------------------------------v8接入end-------------------------------------------

                    }
                    if (isViewAttached()) {
                        getView().getVirtualCardStatus(resS06001);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    public void openVirtualS06002(UserInfoVo userInfoVo, int i) {
        // Delegates unchanged to the parent.
        super.openVirtualS06002(userInfoVo, i);
    }
}
