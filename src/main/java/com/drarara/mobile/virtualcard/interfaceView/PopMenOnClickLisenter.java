/*
 * Callbacks for PopMen actions: update, stopVirtual, or opening a given URL.
 */
package com.drarara.mobile.virtualcard.interfaceView;

public interface PopMenOnClickLisenter {
    void update();
    void stopVirtual();
    void openUrl(String url);
}
