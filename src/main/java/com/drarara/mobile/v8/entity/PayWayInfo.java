/*
 * Pairs an icon with a title to describe one payment method.
 */
package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  支付方式信息
 */

public class PayWayInfo {

    /**
     * Typed Object, so any value is accepted as the icon.
     */
    public Object icon;              // 图标
    public String title;             // 标题

    public PayWayInfo(Object icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
