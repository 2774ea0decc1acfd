/*
 * Receives a task's progress text, messages, final ResData and cancellation notice.
 */
package com.drarara.mobile.ncp.ble.watchdata.util.task.base;

import com.drarara.mobile.ncp.ble.watchdata.util.network.res.ResData;

public interface TaskCallback2 {

    void onResult(ResData resData);

    void onMessage(String message);

    void onProgress(String message);

    void onCancel();
}
