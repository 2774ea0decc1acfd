/*
 * Turns the current row of a Cursor over the chat group table into a ChatGroupInfo, using
 * ChatGroupDao's column names. It reads the row where the cursor stands and does not move the
 * cursor.
 */
package app.bbs;

import android.database.Cursor;

import com.drarara.mobile.ncp.im.entities.ChatGroupInfo;
import com.beldatix.mobile.core.sql.CursorTransferable;

/**
 * 用户聊天组（转换器）
 * 
 */
public class ChatGroupCursorMapper implements CursorTransferable<ChatGroupInfo>{

	@Override
	public ChatGroupInfo toObject(Cursor cursor) {
		ChatGroupInfo c = new ChatGroupInfo();
		// Each lookup throws IllegalArgumentException if the column is missing from the result, so
		// any query fed to this mapper must select all of these columns.
		c.setIndex(cursor.getString(cursor.getColumnIndexOrThrow(ChatGroupDao.COLUMN_ID)));
		c.setName(cursor.getString(cursor.getColumnIndexOrThrow(ChatGroupDao.COLUMN_NAME)));
		c.setAdmin_id(cursor.getLong(cursor.getColumnIndexOrThrow(ChatGroupDao.COLUMN_ADMIN_ID)));
		c.setAdmin_name(cursor.getString(cursor.getColumnIndexOrThrow(ChatGroupDao.COLUMN_ADMIN_NAME)));
		c.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow(ChatGroupDao.COLUMN_USER_ID)));
		c.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow(ChatGroupDao.COLUMN_CREATE_TIME)));
		c.setItemCount(cursor.getInt(cursor.getColumnIndexOrThrow(ChatGroupDao.COLUMN_MEMBER_COUNT)));
		return c;
	}

}
