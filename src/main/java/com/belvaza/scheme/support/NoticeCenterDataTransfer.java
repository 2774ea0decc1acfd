/*
 * Selects tab index 2 and message sub-tab index 2, ignores extra, and always returns true.
 */
package com.belvaza.scheme.support;

import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class NoticeCenterDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        data.put("arg_tab_index", 2);
        data.put("arg_msg_subtab_index", 2);
        return true;
    }

}
