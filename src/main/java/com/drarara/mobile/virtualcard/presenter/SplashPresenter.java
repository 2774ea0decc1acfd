/*
 * Backs the splash screen with four independent requests whose results reach SplashContract.View
 * only while it is attached. getSupwisdomStatus checks HCE support first, then queries the status
 * and copies the support flag onto it. getVersion and openVirtualS06002 delegate to callbacks in
 * SWCommomUtils and NetHceDataUtils. getVirtualCardStatus instead calls NetHceDataUtils directly
 * on a new thread, so its view callback runs off the main thread.
 */
package com.drarara.mobile.virtualcard.presenter;

import android.content.Context;

import cn.drarara.conmon.mvp.BasePresenter;
import cn.drarara.hce.bean.ResHceSupport;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.HceSupportUtils;

import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomHCEVersion;
import com.drarara.mobile.supwisdomcard.bean.ResSupwisdomQueryStatus;
import com.drarara.mobile.supwisdomcard.utils.SWCommomUtils;
import com.drarara.mobile.virtualcard.bean.ResS06001;
import com.drarara.mobile.virtualcard.bean.ResS06002;
import com.drarara.mobile.virtualcard.contract.SplashContract;
import com.drarara.mobile.virtualcard.utils.NetHceDataUtils;

/**
 * 开屏页
 */

public class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter{
    private String TAG =SplashPresenter.class.getSimpleName();

    @Override
    public void getSupwisdomStatus(final UserInfoVo infoVo) {
        // The check is repeated inside each callback because the view can detach while a request
        // is in flight.
        if(!isViewAttached()) return;
        HceSupportUtils.getSupportHce((Context) getView(), infoVo, new HceSupportUtils.getSupportHceCabackll() {
            @Override
            public void getSupportHceData(final ResHceSupport support) {
                if(!isViewAttached())return;
                SWCommomUtils.SupwisdomQueryStatus((Context) getView(), infoVo, new SWCommomUtils.GetSupwisdomStatusCallbalck() {
                    @Override
                    public void getStatus(ResSupwisdomQueryStatus status) {
                        if (isViewAttached()) {
                            // A null status skips the flag but is still forwarded, so the view has
                            // to handle null.
                            if(status !=null){
                                // The flag is true only when getSupport() is 1.
                                status.setB(support.getSupport() == 1);
                            }
                            getView().getSupwisdomStatusData(status);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getVersion(UserInfoVo vo) {
        // No Context is passed here, so unlike the other requests it starts without an attachment
        // check.
        SWCommomUtils.SupwisdomVerson(vo, new SWCommomUtils.GetSupwisdomVersonCallbalck() {
            @Override
            public void getVerson(ResSupwisdomHCEVersion version) {
                if (isViewAttached())
                    getView().getVersionData(version);

            }
        });
    }
    @Override
    public void getVirtualCardStatus(final UserInfoVo userInfoVo) {
        // A plain Thread is used because getVirtualCardStatus returns its result directly rather
        // than through a callback, so the view method below runs on this worker thread.
        new Thread(){
            @Override
            public void run() {
                ResS06001 s = NetHceDataUtils.getVirtualCardStatus((Context) getView(), userInfoVo);
                if (isViewAttached()){
                    getView().getVirtualCardStatus(s);
                }
            }
        }.start();

    }

    /**
     * 开通虚拟卡接口S06002
     */
    @Override
    public void openVirtualS06002(UserInfoVo vo, int isGotoAli) {
        NetHceDataUtils.openVirtual((Context) getView(), vo, isGotoAli, new NetHceDataUtils.openVirtualCallbalck() {
            @Override
            public void getOpenVirtualData(ResS06002 s) {
                if (isViewAttached()) {
                    getView().getVirtualS06002(s);
                }
            }
        });
    }


}
