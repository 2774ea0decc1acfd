package cn.jpush.android.api;

/**
 * Stand-in for a JPush command result (cn.jpush.android.api.CmdMessage).
 */
public class CmdMessage {
}
