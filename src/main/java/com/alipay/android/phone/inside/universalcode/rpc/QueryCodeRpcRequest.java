/*
 * Serializable request for the code-query RPC, filled through its public fields; options and
 * extInfos are string-to-string maps.
 */
package com.alipay.android.phone.inside.universalcode.rpc;

import java.io.Serializable;
import java.util.Map;

public class QueryCodeRpcRequest implements Serializable{

    public String institutionCode;

    public String userId;// 支付宝用户Id

    public String codeType;// 码类型

    public String sourceType;

    public String clientVersion;

    public String compVersion;// 组件版本号

    public String sourceId;

    public Map<String, String> extInfos;// 自定义参数

    public String tid;// 交易Id

    public Map<String, String> options;

    public String institutionType;
}
