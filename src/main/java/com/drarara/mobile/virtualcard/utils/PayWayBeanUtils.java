/*
 * Provides factory methods that each return a new UnionPayWayBean with fixed default fields: an
 * Alipay-code entry or a campus-card entry of type virtualpay.
 */
package com.drarara.mobile.virtualcard.utils;

import com.drarara.mobile.virtualcard.bean.UnionPayWayBean;

public class PayWayBeanUtils {
    public static final String PAY_WAY_TYPE_UNIONPAY = "unionpay";
    // 虚拟支付
    public static final String PAY_WAY_TYPE_VIRTUAL_PAY = "virtualpay";
    // 支付宝支付
    public static final String PAY_WAY_TYPE_ALIPAY = "alipay";

    /**
     * 支付宝默认值
     *
     * @return
     */
    public static UnionPayWayBean AlitPayWayBean() {
        UnionPayWayBean payWayBean = new UnionPayWayBean();
        // Both defaults use position -1 and payid 0, so neither one points at a real list position
        // or payment id.
        payWayBean.setPayWayPosition(-1);
        payWayBean.setIssInsName("支付宝");
        payWayBean.setIsAlipaycode(true);
        payWayBean.setPayid(0L);
        payWayBean.setType(PAY_WAY_TYPE_ALIPAY);
        return payWayBean;
    }

    /**
     * 默认值
     *
     * @return
     */
    public static UnionPayWayBean DefaultPayWayBean() {
        UnionPayWayBean payWayBean = new UnionPayWayBean();
        payWayBean.setPayWayPosition(-1);
        payWayBean.setIssInsName("校园卡");
        payWayBean.setPayid(0L);
        // This default never sets the Alipay-code flag, unlike AlitPayWayBean.
        payWayBean.setType(PAY_WAY_TYPE_VIRTUAL_PAY);
        return payWayBean;
    }
}
