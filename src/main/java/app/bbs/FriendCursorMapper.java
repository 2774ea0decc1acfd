/*
 * Builds a FriendInfo from the current row of a Cursor over the friend table, reading each column
 * by FriendDao's names; the owning user id and the time column are not read. A column missing from
 * the result makes getColumnIndexOrThrow throw IllegalArgumentException, so queries must select
 * every mapped column.
 */
package app.bbs;

import android.database.Cursor;

import com.beldatix.mobile.core.sql.CursorTransferable;
import com.belvaza.rest.entities.my.FriendInfo;

public class FriendCursorMapper implements CursorTransferable<FriendInfo>{

	@Override
	public FriendInfo toObject(Cursor cursor) {
		FriendInfo data = new FriendInfo();
		data.setId(cursor.getLong(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_ID)));
		data.setSex(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_SEX)));
		data.setCustomName_(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_CUSTOM_NAME)));
		data.setCustomPic(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_CUSTOM_PIC)));
		data.setFlag(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_FLAG)));
		data.setFriendName(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_FRIEND_NAME)));
		data.setFriendNameJianpin(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_FRIEND_NAME_JIANPIN)));
		data.setFriendNamePinyin(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_FRIEND_NAME_PINYIN)));
		data.setFriendNickName(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_FRIEND_NICK_NAME)));
		data.setFriendNickNameJianpin(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_FRIEND_NICK_NAME_JIANPIN)));
		data.setFriendNickNamePinyin(cursor.getString(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_FRIEND_NICK_NAME_PINYIN)));
		// isDefault is read as an integer; addDefaultFriend stores 1 here for the built-in friend.
		data.setIsDefault(cursor.getInt(cursor.getColumnIndexOrThrow(FriendDao.COLUMN_IS_DEFAULT)));
		return data;
	}

}
