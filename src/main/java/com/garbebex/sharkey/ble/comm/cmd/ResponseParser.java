/*
 * Turns raw frame bytes into a response object, or null if none fits.
 */
package com.garbebex.sharkey.ble.comm.cmd;

public interface ResponseParser {
    SharkeyResponse parse(byte[] respBytes);
}
