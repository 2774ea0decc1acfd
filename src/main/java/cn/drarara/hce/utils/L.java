/*
 * Sends error messages to LogUtil under the "OkHttp" tag, but only while debug is true.
 */
package cn.drarara.hce.utils;

import cn.drarara.conmon.net.log.LogUtil;

public class L {

    private static boolean debug = false;

    public static void e(String message) {
        if (!debug) return;

        LogUtil.e("OkHttp", message);
    }

}
