/*
 * Maps one cursor row to the Long in its senderId column; the query feeding it must select a
 * column with that exact name.
 */
package com.drarara.mobile.ncp.im;

import android.database.Cursor;

import com.beldatix.mobile.core.sql.CursorTransferable;

/**
 * 
 * 获取对应发送者id(查询未读消息时，用于查找消息发送者)
 */
public class SenderIdTransfer implements CursorTransferable<Long>{
	
	@Override
	public Long toObject(Cursor cursor) {
		return cursor.getLong( cursor.getColumnIndex("senderId"));
	}

}
