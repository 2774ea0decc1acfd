/*
 * Requests an AlipayAccessToken with nothing but a listener as input; the listener receives either
 * the token or an error code string.
 */
package com.drarara.mobile.alipaycode.interfaceView;

import com.drarara.mobile.alipaycode.bean.AlipayAccessToken;

public interface AliPayRefAccessTokenCallback {

    void getAccessToken(RefAccessTokenListener aliPayAccessTokenListener);


    interface RefAccessTokenListener {


        void getAccessTokenData(AlipayAccessToken apayToken);


        void getAccessTokenFall(String errorCode);
    }
}
