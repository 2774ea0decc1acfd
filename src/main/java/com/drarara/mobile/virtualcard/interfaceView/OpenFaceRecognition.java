/*
 * Callbacks for face recognition, two password options, cancelling, or an error message.
 */
package com.drarara.mobile.virtualcard.interfaceView;

public interface OpenFaceRecognition {
    void getFaceRecognition();
    void err(String msg);
    void usePwdHalf();
    void usePwd();
    void cancle();

}
