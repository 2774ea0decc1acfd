/*
 * Decides whether a request may be retried. With service set, the value must be one of a fixed set
 * of service codes; otherwise it must occur inside one of a fixed set of URL paths. Null or empty
 * values always give false, and each match is logged before returning true.
 */
package com.beldatix.remote.support;

import android.text.TextUtils;

import com.belvaza.utils.TraceLog;

import java.util.HashSet;

public class CommandUrlPolicy {
    private static final String SERVICE_URL_PATH = "service_iface/servicenew.action";

    /**
     * Exact, case-sensitive membership test.
     */
    private  static  HashSet<String> SERVICE_CODES = new HashSet<String>(){{
        add("SY001");
        add("SY002");
        add("SY003");
        add("SY004");
        add("SY005");
        add("SY_CZ001");
        add("SY_CZ003");
        add("SY_CZ004");
        add("SY_CZ005");
        add("SY_CZ006");

        add("TXQ_SY002");
        add("TXQ_TZ001");
        add("TXQ_PL001");
        add("TXQ_2PL001");
        add("TXQ_DZ001");
        add("TXQ_GR001");
        add("TXQ_HT001");
        add("TXQ_HT003");
        add("TXQ_HT004");

        add("XX_SY001");
        add("XX_XYKTZ001");
        add("XX_XXTZ001");
        add("XX_HY001");

        add("WD_SY001");
        add("WD_SY002");
        add("WD_SY004");
        add("WD_DZTZ001");
        add("WD_HY001");
        add("WD_HY003");
    }};

    /**
     * Paths relative to the server root; they are matched by substring below rather than by
     * equality.
     */
    private  static HashSet<String> URL_PATHS = new HashSet<String>(){{
        add("cam25_iface/exchangeSecretkey.action");
        add("cam25_iface/getRiseSchoolList.action");
        add("cam25_iface/getSchoolListByPosition.action");
        add("fileupload_iface/fileUpload.action");
        add("cam25_iface/checkVersion.action");
 }};

    public static boolean shouldRetry(boolean service, String typeOrUrl) {
            if (TextUtils.isEmpty(typeOrUrl)) {
                    return false;
            }
            if (service) {
                    if (SERVICE_CODES.contains(typeOrUrl)) {
                        TraceLog.error("return retry true----service-->"+typeOrUrl);
                            return true;
                    }
            } else {
                    for (String url : URL_PATHS) {
                            // A path matches when it contains the given value, so "checkVersion"
                            // and "cam25_iface/checkVersion.action" both match, while a full URL
                            // that includes the base does not.
                            if (url.contains(typeOrUrl)) {
                                TraceLog.error("return retry true----url-->"+url);
                                    return true;
                            }
                    }
            }

            return false;
    }
}
