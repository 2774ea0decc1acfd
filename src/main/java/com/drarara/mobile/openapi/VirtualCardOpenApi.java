/*
 * Holds the host app's callbacks for the virtual card module in static fields and passes the
 * module's requests on to them. The host registers a base-info, a withhold and an advert
 * implementation through the setters. The module reads the first two through getters and reaches
 * the advert one only through the call methods, which do nothing while it is unset. User info is
 * handed over separately and stored as JSON in the V8 config.
 */
package com.drarara.mobile.openapi;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.drarara.mobile.v8.config.VirtualCardConfigV8;
import com.drarara.mobile.v8.entity.UserInfoV8;

public class VirtualCardOpenApi {

    /**
     * 基础数据接口外露
     */
    private static BaseInfoInterface baseInfoInterface;

    /**
     * 电子虚拟卡代扣配置
     */
    private static WithholdInterface withholdInterface;

    /***
     * 广告接口
     */
    private static AdvertInterface advertInterface;

    /**
     * 外部传入的用户个人信息
     */
    public static void setUserInfoV8(UserInfoV8 userInfo){
        // Serializes the user object with fastjson and stores the string, and the key status is
        // reset to false every time user info is set.
        VirtualCardConfigV8.get().setUserInfo(JSON.toJSONString(userInfo));
        VirtualCardConfigV8.get().setKeyStatus(false);
    }


    /**
     * 调用广告页面 展示
     */
    public static void callShowAdvertInterface(int adType,Activity context){
        if(advertInterface !=null){
            advertInterface.show(adType,context);
        }
    }

    /**
     * 调用广告页面 加载
     */
    public static void callLoadingAdvertInterface(int adType,Activity context){
        if(advertInterface !=null ){
            advertInterface.loading(adType,context);
        }
    }

    /**
     * 获取基础接口
     */
    public static BaseInfoInterface getBaseInfoInterface() {
        return baseInfoInterface;
    }

    /**
     * 获取代扣接口配置
     */
    public static WithholdInterface getWithholdInterface() {
        return withholdInterface;
    }


    /**
     * 设置基础信息
     *
     */
    public static void setBaseInfoInterface(BaseInfoInterface baseInfoInterface) {
        VirtualCardOpenApi.baseInfoInterface = baseInfoInterface;
    }

    /**
     * 设置代扣配置
     */
    public static void setWithholdInterface(WithholdInterface withholdInterface) {
        VirtualCardOpenApi.withholdInterface = withholdInterface;
    }

    /**
     * 设置广告接口
     */
    public static void setAdvertInterface(AdvertInterface advertInterface) {
        VirtualCardOpenApi.advertInterface = advertInterface;
    }
}
