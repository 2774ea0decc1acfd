/*
 * Asks HceSupportUtils whether the device supports HCE for the given user and passes the
 * ResHceSupport result to the View while it is still attached. The View is cast to Context for
 * this call, so the View implementation must be a Context.
 */
package com.drarara.mobile.virtualcard.presenter;

import android.content.Context;

import cn.drarara.conmon.mvp.BasePresenter;
import cn.drarara.hce.bean.ResHceSupport;
import cn.drarara.hce.bean.UserInfoVo;
import cn.drarara.hce.util.HceSupportUtils;

import com.drarara.mobile.virtualcard.contract.VirtualCardNFCContract;

public class VirtualCardNFCPresenter extends BasePresenter<VirtualCardNFCContract.View> implements VirtualCardNFCContract.Presenter {
    @Override
    public void checkSupportHce(UserInfoVo vo) {

        HceSupportUtils.getSupportHce((Context) getView(), vo, new HceSupportUtils.getSupportHceCabackll() {

            @Override
            public void getSupportHceData(ResHceSupport resHceSupport) {
                if (isViewAttached()){
                    getView().getSupportHceData(resHceSupport);

                }

            }
        });
    }
}
