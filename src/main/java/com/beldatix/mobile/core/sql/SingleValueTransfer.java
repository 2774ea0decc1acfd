/*
 * Reads the first column of the cursor's current row as an Integer.
 */
package com.beldatix.mobile.core.sql;

import android.database.Cursor;

/**
 * <b>某一列对应一个值</b>
 */
public class SingleValueTransfer implements CursorTransferable<Integer> {

    @Override
    public Integer toObject(Cursor cursor) {
        return cursor.getInt(0);
    }

}
