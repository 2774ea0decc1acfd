package cn.drarara.nfc.ecard.fzinfolk.ble.util.task.base;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.ResData;

/**
 * onProgress and onMessage may be called from the worker thread, not the UI thread.
 */
public interface TaskCallback2 {

    void onResult(ResData resData);

    void onMessage(String message);

    void onProgress(String message);

    void onCancelled();

    /**
     * Same as onCancelled.
     */
    default void onCancel() {
        onCancelled();
    }
}
