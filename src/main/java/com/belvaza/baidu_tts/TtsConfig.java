/*
 * Static credentials read by TtsUtils.init.
 */
package com.belvaza.baidu_tts;

public class TtsConfig {
    public static String appId = "YOUR_APP_ID";

    public static String appKey = "YOUR_APP_KEY";

    public static String secretKey = "YOUR_SECRET_KEY";
}
