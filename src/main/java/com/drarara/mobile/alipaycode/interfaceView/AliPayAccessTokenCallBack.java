/*
 * Exchanges an auth code for an AlipayAccessToken: the caller passes the code and a listener,
 * which then receives either the token or an error code.
 */
package com.drarara.mobile.alipaycode.interfaceView;

import com.drarara.mobile.alipaycode.bean.AlipayAccessToken;

public interface AliPayAccessTokenCallBack {


    void getAccessToken(String authCode, AliPayAccessTokenListener aliPayAccessTokenListener);


    void setAliAuthCode(String authCode,AliPayAccessTokenListener aliPayAccessTokenListener);


    interface AliPayAccessTokenListener {


        void getAccessTokenData(AlipayAccessToken apayToken);


        void getAccessTokenFall(String errorCode);
    }
}
