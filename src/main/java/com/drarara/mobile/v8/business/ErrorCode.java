/*
 * Error codes for the offline code feature, each a string whose prefix names the operation (Open,
 * Stop, Auth, Check, Gen, Poll) and whose suffix numbers the case. format joins a code and a
 * message into one display string. The fields are static but not final, so any caller can reassign
 * them.
 */
package com.drarara.mobile.v8.business;

//错误定义
public class ErrorCode {

    //生成公私钥异常
    public static String open_gen_key = "Open0001";
    //开通失败:空指针异常
    public static String open_fail_null = "Open0002";
    //开通失败:异常
    public static String open_fail = "Open0003";
    //开通异常
    public static String open_error = "Open0004";
    //关闭失败:空指针异常
    public static String stop_fail_null = "Stop0001";
    //关闭失败:异常
    public static String stop_fail = "Stop0002";
    //关闭异常
    public static String stop_error = "Stop0003";
    //授权异常:生成公私钥异常
    public static String auth_gen_key = "Auth0001";
    //授权失败:空指针异常
    public static String auth_fail_null = "Auth0002";
    //授权失败:异常
    public static String auth_fail = "Auth0003";
    //授权异常
    public static String auth_error = "Auth0004";
    //校验授权异常
    public static String check_auth_error = "Check0001";
    //生成码失败:异常
    public static String gen_code_fail = "Gen0001";
    //生成码异常
    public static String gen_code_error = "Gen002";
    //不能连续使用码
    public static String poll_used = "Poll0001";
    //码已过期
    public static String poll_expire = "Poll0002";
    //码非法
    public static String poll_illegal = "Poll0003";
    //码余额过低
    public static String poll_not_enough = "Poll0004";
    //刷码失败
    public static String poll_error = "Poll0005";

    /**
     * Puts the code in square brackets in front of the message, so format(poll_expire, "x")
     * returns "[Poll0002]x"; a null argument prints as "null".
     */
    public static String format(String code, String msg) {
        return String.format("[%s]%s", code, msg);
    }

}
