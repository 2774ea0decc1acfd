/*
 * Maps the cursor's current row to one object of type T.
 */
package com.beldatix.mobile.core.sql;

import android.database.Cursor;

/**
 * <b>一个cursor行数据对应一个对象</b>
 * 
 */
public interface CursorTransferable<T> {
    
    public T toObject(Cursor cursor);
}
