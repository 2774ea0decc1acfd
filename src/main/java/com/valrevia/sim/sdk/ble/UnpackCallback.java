/*
 * Callbacks through which PacketUnpacker reports raw packets and finished messages by type.
 */
package com.valrevia.sim.sdk.ble;

public interface UnpackCallback {
    void onMsgRcv(byte[] data, int type);

    void onMsgComplete(byte[] data);

    void onMsgAuthentication(byte[] data);

    void onMsgMtu(byte[] data);
}
