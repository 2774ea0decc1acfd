/*
 * Keeps each user's recent conversation partners in t_recentcontacts. Rows are matched by user id,
 * contact id and a 0/1 group flag, and carry a last-contact time. existsContact lets a caller
 * choose between insertContact and updateContactTime, and that time stamp drives the newest-first
 * order of getRecentContacts. The read methods catch any exception, log it, fall back to false, 0
 * or an empty list, and close their own cursors. queryContacts instead hands its open cursor to
 * the caller.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarara.mobile.ncp.im.entities.MessageInfo;
import com.beldatix.common.utils.DebugUtil;
import com.beldatix.mobile.db.BaseDao;

import java.util.LinkedList;

/**
 * 最近联系人的数据库操作
 */
public class RecentContactsDao extends BaseDao {
	
	/**
	 * 会话表名
	 */
	public static final String TABLE_NAME = "t_recentcontacts";

	/**
	 * 目的id
	 */
	public static final String COLUMN_CONTACT_ID = "contid";
	
	/**
	 * 发起者id
	 */
	public static final String COLUMN_USER_ID = "userid";

	/**
	 * Read back only for private chats; getRecentContacts ignores it on group rows.
	 */
	public static final String COLUMN_STU_ID = "stuId";
	/**
	 * 是否为群聊：判断值0或1
	 */
	public static final String COLUMN_IS_GROUP_CHAT = "isGpChat";
	/**
	 * 最后联系时间
	 */
	public static final String COLUMN_LAST_CONTACT_TIME = "lastContactTime";

	/**
	 * Fetched once in the constructor and shared by every method of the instance.
	 */
	private SQLiteDatabase database;

	public RecentContactsDao() {
		database = this.getDatabase();
	}

	/**
	 * 判断当前联系人是否存在
	 * 
	 * @param userId  发起者id
	 * @param contactId 会话Id
	 * @param isGroupChat 是否为群聊天：1——群聊天 0——私聊
	 * @return
	 */
	public boolean existsContact(long userId, String contactId, boolean isGroupChat) {
		Cursor c = null;
		try {
			// The group flag is bound as the text "1" or "0", matching the 1 or 0 that
			// insertContact stores.
			c = database.query(TABLE_NAME,
					new String[] { COLUMN_CONTACT_ID },
					COLUMN_USER_ID + "=? and " + COLUMN_CONTACT_ID + "=? and " + COLUMN_IS_GROUP_CHAT + "=?",
					new String[] { String.valueOf(userId), contactId, isGroupChat ? "1" : "0" }, null, null, null);
			if (c != null && !c.isFirst()) {
				c.moveToFirst();
				// Any matching row, duplicates included, gives true. No match or a caught
				// exception falls through to false.
				if (c.getCount() > 0) {
					return true;
				}
			}

		} catch (Exception e) {
			DebugUtil.logError("checkExits", e.getMessage());
		} finally {
			closeCursor(c);
			
		}
		return false;
	}

	/**
	 * 根据联系人Id删除联系人
	 * @param contactId
	 * @return
	 */
	public boolean deleteContact(String contactId, Long userId, boolean isGroupChat) {
		// All three keys must match, so a private chat and a group chat with the same contact id
		// are deleted separately. The result is true when at least one row was removed.
		int count = database.delete(TABLE_NAME, COLUMN_USER_ID + "=? and " + COLUMN_CONTACT_ID + "=? and " + COLUMN_IS_GROUP_CHAT + "=?", new String[] {
				String.valueOf(userId), String.valueOf(contactId), isGroupChat ? "1" : "0" });
		return count > 0;
	}

	/**
	 * 根据用户
	 * @param userId  用户Id
	 * @return
	 */
	public boolean deleteByUser(Long userId) {
		// Removes every contact row of the user, both private and group.
		int count = database.delete(TABLE_NAME, COLUMN_USER_ID + "=?", new String[] { String.valueOf(userId) });
		return count > 0;
	}

	/**
	 * 获取所有联系人ID
	 * @return
	 */
	public LinkedList<MessageInfo> getRecentContacts(Long userId, int number) {
		LinkedList<MessageInfo> ids = new LinkedList<MessageInfo>();
		
		Cursor c = null;
		try {
			// The limit is passed as text. With number 5, at most the five most recent contacts
			// come back, newest first.
			c = database.query(TABLE_NAME, new String[] { COLUMN_IS_GROUP_CHAT, COLUMN_STU_ID, COLUMN_CONTACT_ID },
					COLUMN_USER_ID + "=?", new String[] { String.valueOf(userId) }, null, null,
					COLUMN_LAST_CONTACT_TIME + " DESC", String.valueOf(number));
			if (c != null && !c.isFirst()) {
				c.moveToFirst();
				if (c.getCount() > 0) {
					do {
						MessageInfo msgInfo = new MessageInfo();
						// For a private chat (flag 0), stuId is copied into charter. Group rows
						// get only the group flag. In both cases the contact id goes through
						// setUserId.
						if(c.getInt(c.getColumnIndexOrThrow(COLUMN_IS_GROUP_CHAT)) == 0){
							//私聊
							msgInfo.setCharter(c.getString(c.getColumnIndexOrThrow(COLUMN_STU_ID)));
							msgInfo.setGroup(false);
						}else{
							//群聊天
							msgInfo.setGroup(true);
						}
						msgInfo.setUserId(c.getString(c.getColumnIndexOrThrow(COLUMN_CONTACT_ID)));
						ids.add(msgInfo);
					} while (c.moveToNext());
				}
			}

		} catch (Exception e) {
			DebugUtil.logError("getAllContactsId", e.getMessage());
		} finally {
		closeCursor(c);
		}
		return ids;
	}

	public int countContacts(long userId){
		Cursor c = null;
		try {
			// Counts by loading every contact id of the user; with no rows, getCount gives 0.
			c = database.query(TABLE_NAME, new String[] { COLUMN_CONTACT_ID }, COLUMN_USER_ID + "=?",
					new String[] { String.valueOf(userId) }, null, null, null);
			if (c != null && !c.isFirst()) {
				c.moveToFirst();
				return c.getCount();
			}

		} catch (Exception e) {
			DebugUtil.logError("getAllCount", e.getMessage());
		} finally {
		closeCursor(c);
		}

		return 0;
	}

	/**
	 * 查询联系人
	 * @param columns
	 * @return
	 */
	public Cursor queryContacts(String... columns) {
		// Has no filter, so it returns rows of all users. The cursor is positioned at the first
		// row, and the caller must close it.
		Cursor c = database.query(TABLE_NAME, columns, null, null, null, null, null);
		if (c != null && !c.isFirst()) {
			c.moveToFirst();
		}
		return c;
	}

	/**
	 * 插入一个新的联系人
	 * 
	 * @param contactId
	 * @return
	 */
	public long insertContact(String stuId, String contactId, Long userId, boolean isGroupChat) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_STU_ID, stuId);
		values.put(COLUMN_USER_ID, userId);
		values.put(COLUMN_CONTACT_ID, contactId);
		values.put(COLUMN_IS_GROUP_CHAT, isGroupChat ? 1 : 0);
		// The insertion time becomes the initial last-contact time, so a new contact sorts first
		// in getRecentContacts.
		values.put(COLUMN_LAST_CONTACT_TIME, System.currentTimeMillis());
		return database.insert(TABLE_NAME, null, values);
	}

	/**
	 * 更新指定联系人的联系时间
	 * 
	 * @param contactId
	 * @param userId
	 * @param isGroupChat
	 * @return
	 */
	public long updateContactTime(String contactId, Long userId, boolean isGroupChat) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_LAST_CONTACT_TIME, System.currentTimeMillis());
		// Returns the number of rows changed. When no row matches, this gives 0 and nothing is
		// inserted.
		return database.update(TABLE_NAME, values, COLUMN_CONTACT_ID + "=? and " + COLUMN_USER_ID + "=? and " + COLUMN_IS_GROUP_CHAT + "=?",
				new String[]{String.valueOf(contactId), String.valueOf(userId), isGroupChat ? "1" : "0"});
	}
}
