/*
 * Contract for turning the cursor's current row into an element that is added to a list.
 */
package com.beldatix.mobile.core.sql;

import android.database.Cursor;

import java.util.List;

/**
 * <b>cursor的每行生成一个对象放入集合</b>
 */
public interface CursorToCollection {
    
    public <T> boolean collect(Cursor cursor, CursorTransferable<T> convert, List<T> list);
}
