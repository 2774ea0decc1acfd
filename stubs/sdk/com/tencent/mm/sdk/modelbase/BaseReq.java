package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (libammsdk) base request (not served by any registry).
 */
public abstract class BaseReq {
}
