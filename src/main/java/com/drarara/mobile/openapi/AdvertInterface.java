package com.drarara.mobile.openapi;

import android.app.Activity;

/**
 * 描述： 第三方广告接口
 */
public interface AdvertInterface {

    /**
     * 树维 扫码结果页
     */
    int ad_type_supwisdom_scan_success = 0x03;

    /**
     * 支付宝出示支付码支付成功
     */
    int ad_type_alicode_pay_success = 0x04;


    /**
     * 展示
     */
    void show(int ad_type, Activity context);

    /**
     * 提前加载广告
     *
     * @param ad_type 广告唯一标识
     */
    void loading(int ad_type, Activity context);

}
