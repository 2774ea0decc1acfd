/*
 * Takes a Listener whose only method receives an error tip as text.
 */
package com.drarara.mobile.virtualcard.interfaceView;

/**
 * 查询电子钱包服务
 */
public interface GetEcardServiceStatus {
    void getEardService(Listener listener);
    interface Listener{
        void getErrTip(String tip);
    }
}
