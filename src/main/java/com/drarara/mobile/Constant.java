/*
 * Looks up a user-facing message for a status code in a static table that is filled once at class
 * load; unknown codes give null.
 */
package com.drarara.mobile;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    private final static Map<String, String> vc_status_err = new HashMap<>();

    static {
        vc_status_err.put("-30", "您已开通实体卡，不可使用虚拟卡消费！");
    }

    public static String getErrMessage(String vc_status) {
        String msg = vc_status_err.get(vc_status);
        return msg;
    }

    /**
     * String.valueOf(-30) gives "-30", so both overloads reach the same entry.
     */
    public static String getErrMessage(int vc_status) {
        String msg = vc_status_err.get(String.valueOf(vc_status));
        return msg;
    }




}
