/*
 * Serializable reply of the code-query RPC. resultCode and errorCode are Integer and may be null,
 * while success defaults to false.
 */
package com.alipay.android.phone.inside.universalcode.rpc;

import java.io.Serializable;
import java.util.Map;

public class QueryCodeRpcResponse implements Serializable {

    public String dynamicCode;// 动态码值

    public Integer resultCode;// 结果码

    public Integer errorCode;

    public String resultMsg;// 结果码描述

    public Map<String, String> showResources;// 返回给前端的数据

    public boolean success;// 是否成功
}
