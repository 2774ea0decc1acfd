/*
 * Serializable request for the payment-result query, carrying a dynamic code and an extension-info
 * string.
 */
package com.alipay.android.phone.inside.universalcode.model;

import java.io.Serializable;

public class QueryBuyerReq implements Serializable {
    /**
     * 动态码
     */
    public String dynamicId;
    /**
     * 扩展信息
     */
    public String extInfos;
}
