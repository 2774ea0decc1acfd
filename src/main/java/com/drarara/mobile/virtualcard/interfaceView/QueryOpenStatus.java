/*
 * Has one method, setface, that takes an OpenFaceRecognition callback.
 */
package com.drarara.mobile.virtualcard.interfaceView;

/**
 * 查询开通状态
 */
public interface QueryOpenStatus {
    void setface(OpenFaceRecognition openFaceRecognition);
}
