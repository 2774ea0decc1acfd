/*
 * Contract the transceiver uses to hand commands to the BLE link and to ask for its connection and
 * OTA state.
 */
package com.garbebex.sharkey.ble.comm.cmd;

public interface CommandSender {
    int STATE_CONNECTED = 0;
    int STATE_DISCONNECTED = 1;

    void bindTransceiver(ResponseListener listener);
    boolean acceptSend(SharkeyCommand<?> command);
    int getConnState();
    boolean isOtaMode();
}
