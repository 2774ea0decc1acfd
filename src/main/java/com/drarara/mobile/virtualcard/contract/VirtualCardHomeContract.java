/*
 * Declares the MVP contract of the virtual card home screen, where the presenter fetches QR codes,
 * card status, menu data and pay types, and the view receives each result through its own
 * callback. Opening a card and stopping one both report a ResS06002, through getVirtualS06002 and
 * stopVirtualCard. switchCodeType is the only presenter method that returns a value, a String,
 * instead of answering through the view.
 */
package com.drarara.mobile.virtualcard.contract;

import cn.drarara.conmon.mvp.IView;
import cn.drarara.hce.bean.ResHceCapecToken;
import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.virtualcard.bean.PayResultBean;
import com.drarara.mobile.virtualcard.bean.PaySuccessItem;
import com.drarara.mobile.virtualcard.bean.ResPopMen;
import com.drarara.mobile.virtualcard.bean.ResS06001;
import com.drarara.mobile.virtualcard.bean.ResS06002;
import com.drarara.mobile.virtualcard.bean.ResUnionGetCustomerPayType;
import com.drarara.mobile.virtualcard.bean.ResUnionGetUserPayType;
import com.drarara.mobile.virtualcard.bean.ResUpdateVCardInfo;
import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;

import java.util.List;

public interface VirtualCardHomeContract {
    interface View extends IView{

        void getQrCode(ResHceCapecToken token);

        void getVirtualS06002(ResS06002 result);
        void updateVCardInfo(ResUpdateVCardInfo resUpdateVCardInfo);
        void getPopMenData(ResPopMen menData);
        void getVirtualCardStatus(ResS06001 cardStatus);
        void stopVirtualCard(ResS06002 cardStatus);
        void getCustomerPayType(ResUnionGetCustomerPayType resUnionGetCustomerPayType);
        void getUnionGetUserPaype(ResUnionGetUserPayType getUserPaype);
        void v8OffLinePayResult(String seq,String retCode, List<PaySuccessItem> list);

        void showOffCode(String url,String qrcode);

        /**
         * 返回支付结果
         * @param payResultBean
         */
        void getPayResult(PayResultBean payResultBean);
    }
    interface Presenter{

        void getQrCode(UserInfoVo userInfoVo, UnionPayWayBean unionPayWayBean,boolean isFirstGetQrcode);
        void updateCustomerData(UserInfoVo userInfoVo);
        void popMenTask();
        void getVirtualCardStatus(UserInfoVo userInfoVo);
        /**
         * 开通虚拟卡接口S06002
         */
        void openVirtualS06002(UserInfoVo vo, int isGotoAli);
        String switchCodeType(UserInfoVo vo);
        /**
         * 停用虚拟卡接口
         */
        void stopVirtualCard(UserInfoVo userInfoVo, int isPandaPark);
        /**
         * 开启支付结果查询
         */
        void payResultTimerTask(UserInfoVo userInfoVo);

        void getCustomerUnionPayType(UserInfoVo vo);

        void getCustomerPayType(UserInfoVo vo);
    }
}
