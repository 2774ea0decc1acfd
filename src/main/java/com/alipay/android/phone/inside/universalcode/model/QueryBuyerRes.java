/*
 * Serializable response of the payment-result query: result code and description, success flag,
 * dynamic code, business data, action hints and a query-outcome flag.
 */
package com.alipay.android.phone.inside.universalcode.model;

import java.io.Serializable;

/**
 * 支付结果查询返回对象
 */
public class QueryBuyerRes implements Serializable {

    public String  resultCode;

    public String resultDes;

    /**
     * Primitive, so it reads false when never set.
     */
    public boolean success;

    /**
     * 动态码
     */
    public String dynamicId;

    /**
     * 包含支付信息的业务数据
     */
    public String sdkBizData;

    /**
     * 动态条码操作指示
     */
    public String action;

    /**
     * 双码返回结果的补充数据
     */

    public String attachAction;

    /**
     * 查询接口返回数据结果,成功 true or 失败 false
     */

    public boolean queryOrNo;

}
