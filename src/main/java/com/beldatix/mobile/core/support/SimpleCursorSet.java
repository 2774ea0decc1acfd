/*
 * Implements collection by converting the cursor's current row and adding the result to the list
 * unless it is null.
 */
package com.beldatix.mobile.core.support;

import android.database.Cursor;

import com.beldatix.mobile.core.sql.CursorToCollection;
import com.beldatix.mobile.core.sql.CursorTransferable;

import java.util.List;

/**
 * <b>每行对应一个value</b>
 */
public class SimpleCursorSet implements CursorToCollection {

    @Override
    public <T> boolean collect(Cursor cursor, CursorTransferable<T> convert, List<T> list) {
        T obj = convert.toObject(cursor);
        // Null results are dropped, so the list can end up shorter than the number of rows read.
        if (obj != null) {
            list.add(obj);
        }
        // Always returns false; the shown caller ignores the value.
        return false;
    }

}
