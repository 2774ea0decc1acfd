/*
 * Holds in static fields whether the APDU channel is open and the token it was opened with; open
 * sets both and reset clears both. Until open, reset or the constructor runs, getState returns
 * null and getToken returns null.
 */
package com.garbebex.sharkey.ble.apdu;

public class ChannelState {
    private ChannelState cachedInstance;
    private static ChannelStatus state;
    private static String token;

    public enum ChannelStatus {
        OPEN_STATE,
        CLOSE_STATE
    }

    private ChannelState() {
        // The private constructor writes the shared static fields, so each new instance also
        // closes the channel state.
        state = ChannelStatus.CLOSE_STATE;
        token = null;
    }

    public static ChannelStatus getState() {
        return state;
    }

    public static void reset(){
        state = ChannelStatus.CLOSE_STATE;
        token = null;
    }

    public static String getToken(){
        return token;
    }

    public ChannelState getCachedInstance() {
        // The cache lives in an instance field, so each ChannelState instance creates and keeps
        // its own cached instance.
        if (null != cachedInstance) {
            return cachedInstance;
        }

        cachedInstance = new ChannelState();
        return cachedInstance;
    }

    public static void open(String str){
        state = ChannelStatus.OPEN_STATE;
        token = str;
    }
}
