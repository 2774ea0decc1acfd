/*
 * Lets every request through: nothing is added to the data map, extra is ignored, and the result
 * is true.
 */
package com.belvaza.scheme.support;

import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class EcardNoticeCenterDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        return true;
    }
}
