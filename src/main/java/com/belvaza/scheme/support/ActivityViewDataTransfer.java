/*
 * Puts tab index 3 into the data map and always returns true; the extra string is not read.
 */
package com.belvaza.scheme.support;

import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class ActivityViewDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        data.put("arg_tab_index", 3);//3对应活动界面
        return true;
    }

}
