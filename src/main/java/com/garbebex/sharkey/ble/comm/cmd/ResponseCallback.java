/*
 * Receives a command's completion; the response is null on an error reply, timeout, cancel or
 * failed send.
 */
package com.garbebex.sharkey.ble.comm.cmd;

public interface ResponseCallback {
    void onResponse(SharkeyResponse response);
}
