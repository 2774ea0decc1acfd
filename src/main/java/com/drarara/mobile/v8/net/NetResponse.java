/*
 * Immutable result of an HttpUtils POST: status code, status message, body bytes and a header map.
 */
package com.drarara.mobile.v8.net;

import java.util.Map;

/**
 *
 *          code         : 网络返回数据
 */

public class NetResponse {

    private int mResponseCode;
    private String mResponseMessage;
    /**
     * Null when the status is not 200. The getter returns this same array, so changes made through
     * it are shared.
     */
    private byte[] mResponseContent;
    /**
     * Null when the status is not 200, otherwise holds one value per header name.
     */
    private Map<String, String> mHeaders;

    public NetResponse(int responseCode, String responseMessage, byte[] content, Map<String, String> headers) {
        this.mResponseCode = responseCode;
        this.mResponseMessage = responseMessage;
        this.mResponseContent = content;
        this.mHeaders = headers;
    }

    public Map<String, String> getHeader() {
        return mHeaders;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public byte[] getResponseContent() {
        return mResponseContent;
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }
}
