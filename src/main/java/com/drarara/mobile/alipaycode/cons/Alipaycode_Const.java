/*
 * Defines string result codes, mostly of the form UniversalCode_ plus four digits, together with a
 * bare logout code and a mutable app ID, as static fields that callers compare returned codes
 * against.
 */
package com.drarara.mobile.alipaycode.cons;

/**
 * The 7000-range codes carry generation comments and the 8000-range codes carry polling comments;
 * compare them with equals, since the values are plain strings.
 */
public class Alipaycode_Const {

    /**
     * 成功
     */
    public final static String auth_success_result_code = "UniversalCode_9000";

    /**
     * 重新授权
     */
    public final static String gen_re_auth_result_code  = "UniversalCode_7001";

    /**
     * 生成成功
     */
    public final static String            gen_success_result_code         = "UniversalCode_7000";
    private final static String           TAG                             = Alipaycode_Const.class.getSimpleName();
    /**
     * Bare digits with no UniversalCode_ prefix, so it only matches a raw status string; its
     * digits equal the suffix of auth_success_result_code.
     */
    public static final String            ali_logout_success_code         = "9000";
    /**
     * Not final, so code can assign the real app ID at runtime; every reader sees whatever value
     * was last assigned.
     */
    public static       String            ALI_PAY_APP_ID                  = "YOUR_ALIPAY_APP_ID";
    /**
     * 轮询重新授权
     */
    public final static String            poll_re_auth_result_code        = "UniversalCode_8001";
    /**
     * 轮询网络异常
     */
    public final static String            poll_net_exception_result_code  = "UniversalCode_8002";
    /**
     * 轮询参数异常
     */
    public final static String            poll_arg_exception_result_code  = "UniversalCode_8003";
    /**
     * 已被轮询
     */
    public final static String            poll_polled_result_code         = "UniversalCode_8004";
    /**
     * 轮询获取结果
     */
    public final static String            poll_get_result_result_code     = "UniversalCode_8005";
    /**
     * 轮询时间错误
     */
    public final static String            poll_time_err_result_code       = "UniversalCode_8006";

    /**
     * 轮询，重新生成条码
     */
    public final static String            pool_re_gen_result_code         = "UniversalCode_8007";

    /**
     * 重新轮询
     */
    public final static String            re_poll_result_code             = "UniversalCode_8008";

    /**
     * 轮询成功
     */
    public final static String            poll_success_result_code        = "UniversalCode_8000";

    /**
     * 重新生成条
     */
    public final static String            re_gen_result_code              = "UniversalCode_7004";

    /**
     * 轮询，重新授权
     */
    public final static String            re_auth_result_code             = "UniversalCode_8000";

}
