/*
 * Declares the payment-result query RPC, marked @SignCheck, taking a QueryBuyerReq and returning a
 * QueryBuyerRes.
 */
package com.alipay.android.phone.inside.universalcode.model;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface QueryPayResultRpcFacade {
      @OperationType("alipay.livetradeprod.soundWave.queryBuyerPayResult")
      @SignCheck
      QueryBuyerRes queryBuyerPayResult(QueryBuyerReq req);
}
