/*
 * Requests an AlipayDataToken; the given listener receives either the parsed token or an error
 * code string.
 */
package com.drarara.mobile.alipaycode.interfaceView;

import com.drarara.mobile.alipaycode.bean.AlipayDataToken;

public interface AliPayTokenCalllBack {


    void getAliPayToken(AliPayTokenListener alipayTokenListener);


    interface AliPayTokenListener {


        void getAliPayTokenData(AlipayDataToken acurtoken);


        void getAliPayTokenFall(String errorCode);
    }
}
