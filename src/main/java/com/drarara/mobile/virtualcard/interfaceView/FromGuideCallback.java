/*
 * Holds a single no-argument method, Sucess, that carries no result data.
 */
package com.drarara.mobile.virtualcard.interfaceView;

/**
 * 跳转指引页面回调
 */
public interface FromGuideCallback {
    void Sucess();
}
