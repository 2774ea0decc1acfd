package com.alipay.android.phone.inside.universalcode.model;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

/**
 * Universal Code Composite Show
 */
public interface DynamicCodeCompShowFacade {

    /**展示通用动态码*/
    @OperationType("alipay.mobilecodec.dycomp.pb.show")
    @SignCheck
    DyCompShowPbResultPB showDyComp(DyCompShowPbRequestPB request);

}
