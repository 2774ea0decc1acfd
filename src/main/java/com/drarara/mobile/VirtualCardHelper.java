package com.drarara.mobile;

import android.content.Context;

import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.virtualcard.acivity.VitualCardSplashAcivity;
import com.drarara.mobile.virtualcard.interfaceView.OpenFaceRecognition;
import com.drarara.mobile.virtualcard.interfaceView.QueryOpenStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the user record for the virtual card flow and opens its splash screen.
 */
public class VirtualCardHelper {

    /**
     *
     * @param activity
     * @param sessionId 会话码
     * @param unitCode 学校编码
     * @param userId 用户标识  学号或卡号
     * @param mobile 手机号
     * @param userName 用户姓名
     * @param newPswd 新密码
     * @param asn 校验码
     * @param customerCode 客户标识
     * @param customerName 客户名称
     * @param customerLogo 积分APP客户端logo图标地址
     * @param cardType 开通类型:0：支付宝 1：云闪付 2 支付宝云闪付
     */
    public static void open(Context activity ,String sessionId, String unitCode, String userId,
                            String mobile, String userName,String newPswd, long asn, String customerCode, String customerName,
                            String customerLogo,int cardType){
        // userId fills both the customer id and the e-card code, and newPswd is stored as the out
        // id.
        UserInfoVo userInfoVo = new UserInfoVo();
        userInfoVo.setUnitCode(unitCode);
        userInfoVo.setAsn(asn);
        userInfoVo.setUserName(userName);
        userInfoVo.setMobile(mobile);
        userInfoVo.setCustomerid(userId);
        userInfoVo.setCustomerCode(customerCode);
        userInfoVo.setCustomerName(customerName);
        userInfoVo.setCustomerLogo(customerLogo);
        userInfoVo.setOutId(newPswd);
        userInfoVo.setEcardCode(userId);
        // The record always starts with HCE status 0, type 1 and first use off, whatever the
        // caller passes.
        userInfoVo.setHceStatus(UserInfoVo.HCE_STATUS_SUCCESS);
        userInfoVo.setSessionId(sessionId);
        userInfoVo.setIsFirstShowAlipaycode(false);
        userInfoVo.setIsUseFaceRecognition(false);
        userInfoVo.setIsShowAlipaycode(false);
        userInfoVo.setVirtualCard(true);
        // cardType 2 adds both codes, 1 adds only "drararaCode", and any other value, including 0
        // or an unknown one, adds only "17code".
        List<String> virtualCardTypes = new ArrayList<>();
        if (cardType==2){
            virtualCardTypes.add("drararaCode");
            virtualCardTypes.add("17code");
        }else if (cardType==1){
            virtualCardTypes.add("drararaCode");
        }else {
            virtualCardTypes.add("17code");
        }
        userInfoVo.setVirtualCardTypes(virtualCardTypes);
        userInfoVo.setFirstUsing(false);
        userInfoVo.setType(1);
        // Whatever face-recognition object the callback receives is not used.
        VitualCardSplashAcivity.startVitualCard(activity, userInfoVo, new QueryOpenStatus() {
            @Override
            public void setface(OpenFaceRecognition mOpenFaceRecognition) {

            }
        });

    }

}
