/*
 * Reads and writes the per-user chat group table in the local SQLite database, where each row is
 * keyed by group id plus owning user id. The database handle is taken once in the constructor and
 * shared by every method. Inserts go through a presence check first. List queries hand their rows
 * to ChatGroupCursorMapper through the inherited query helpers. Deleting a group also removes its
 * messages and its group entries in the recent contacts table. Several methods catch exceptions,
 * log them and return false, 0, null or an empty list, while the others let exceptions propagate.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarara.mobile.ncp.im.entities.ChatGroupInfo;
import com.beldatix.common.utils.DebugUtil;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户聊天组
 * 
 */
public class ChatGroupDao extends BaseDao {
	
	/** 表名 */
	public static final String TABLE_NAME = "t_chat_group";
	
	/** 组ID字段名 */
	public static final String COLUMN_ID = "_id";
	
	/** 组名称 */
	public static final String COLUMN_NAME = "name";
	
	/** 管理员ID */
	public static final String COLUMN_ADMIN_ID = "admin_id";
	
	/** 管理员名称 */
	public static final String COLUMN_ADMIN_NAME = "admin_name";
	
	/** 创建时间 */
	public static final String COLUMN_CREATE_TIME = "create_time";
	
	/** 组状态 */
	public static final String COLUMN_STATUS = "status";
	
	/** 所属用户ID */
	public static final String COLUMN_USER_ID = "userid";
	 
	/** 成员数量 */
	public static final String COLUMN_MEMBER_COUNT = "memcount";
	
	/** 更新组状态 */
	private static final String SQL_UPDATE_STATUS = String.format("UPDATE %s " +
			"SET %s=1 WHERE %s =? AND %s =? ", TABLE_NAME, COLUMN_STATUS, 
			COLUMN_USER_ID, COLUMN_ID);
	
	/** 查询组 */
	private static final String SQL_SELECT_BY_ID = String.format("SELECT * FROM " +
			"%s WHERE %s = ? ", TABLE_NAME, COLUMN_ID);
	
	/** 映射 */
	public static final ChatGroupCursorMapper CURSOR_MAPPER = new ChatGroupCursorMapper();
	
	/** 查询用户下状态为1的组 */
	private static final String SQL_SELECT_BY_USER = String.format("SELECT * FROM " +
			"%s WHERE %s = ? and %s = 1 ORDER BY %s DESC ", TABLE_NAME, COLUMN_USER_ID, 
			COLUMN_STATUS, COLUMN_ID);
	/**
	 * 数据库
	 */
	private SQLiteDatabase db;
	
	String SQL_ENABLE_FOREIGN_KEYS = "PRAGMA foreign_keys = ON";
	/**
	 * 删除聊天组的所有消息-SQL
	 */
	String SQL_DELETE_MESSAGES = String.format("DELETE from %s where %s=?", "t_chatMessage",
			"CGroupId");
	
	/**
	 * 删除聊天组-SQL
	 */
	String SQL_DELETE_GROUP = String.format("DELETE from %s where %s=? and %s=?", TABLE_NAME,
			COLUMN_ID, COLUMN_USER_ID);
	
	/**
	 * Removes the user's recent contacts entry for a group, where contid holds the group id. Only
	 * rows flagged isGpChat=1 are removed, so rows with the same contid but another flag stay.
	 */
	String SQL_DELETE_RECENT_CONTACTS = String.format("DELETE from %s where %s=? and %s=1 and %s=?", "t_recentcontacts",
			"contid", "isGpChat", "userid");
	
	/**
	 * 删除用户的所有聊天组-SQL
	 */
	String SQL_DELETE_BY_USER = String.format("DELETE FROM %s WHERE %s =?", TABLE_NAME
			, COLUMN_USER_ID);
	
	/**
	 * Takes the database from BaseDao once; every method in this class then uses this same handle.
	 */
	public ChatGroupDao(){
		db = getDatabase();
	}
	
	
	/**
	 * Function: 修改组状态
	 */
	public boolean updateStatus(String groupId, Long userId){
		try {			
			// Arguments bind in SQL order, user id first and then group id. The status is always
			// set to 1, which is the value getGroups filters on.
			db.execSQL(SQL_UPDATE_STATUS, new Object[] {userId, groupId});
			return true;
		} catch (Exception e) {
			DebugUtil.logError("getAllGroups",e.getMessage());
			return false;
		}
	} 
	
	/**
	 * Function: 查询某一用户下是否存在指定组
	 */
	public boolean hasGroup(long userId, String groupId){
		Cursor cursor =null;
		boolean flag = false;
		try {
			cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_USER_ID+"=? and " + COLUMN_ID+"=?"
					,new String[]{String.valueOf(userId), String.valueOf(groupId)}, null, null, null);
			// A freshly returned cursor sits before its first row, so isFirst() is false there and
			// this check only stops on a null cursor. The row count below decides the answer.
			if(cursor == null || cursor.isFirst()){
				return false;
			}
			cursor.moveToFirst();
			if(cursor.getCount()>0){
				flag=true;
			}

		} catch (Exception e) {
			// On a query error the method logs the error and reports the group as absent.
			DebugUtil.logError("checkExits",e.getMessage());
		}finally{
			closeCursor(cursor);
		}
		return flag;
	}
	
	/**
	 * Function: 删除组
	 */
	public boolean deleteGroup(String groupId, Long userId){
		LogUtils.logDebug("//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		LogUtils.logDebug("// 删除群组方法被调用一次: " + groupId + ", 用户: " + userId);
		LogUtils.logDebug("//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		try {	
			// The three deletes run one after another without a transaction. First the messages
			// for the group id go, across all users, then the user's group row, then the user's
			// recent contact entry. If one delete throws, the earlier deletes stay done and false
			// is returned.
			db.execSQL(SQL_DELETE_MESSAGES, new Object[] {groupId});
			db.execSQL(SQL_DELETE_GROUP, new Object[] {groupId, userId});
			db.execSQL(SQL_DELETE_RECENT_CONTACTS, new Object[] {groupId, userId});
			return true;
		} catch (Exception e) {
			DebugUtil.logError("getAllGroups",e.getMessage());
			return false;
		}
	} 
	
	/**
	 * 根据用户删除
	 */
	public boolean deleteByUser(Long userId){
		try {
			// Removes every group row of the user, whatever its status; messages and recent
			// contacts are left alone.
			db.execSQL(SQL_DELETE_BY_USER, new Object[] {userId});
			return true;
		} catch (Exception e) {
			DebugUtil.logError("getAllGroups",e.getMessage());
			return false;
		}
	} 
	
	/**
	 * Function: 查询用户下存在多少组
	 */
	public int countGroups(long userId){
		
		Cursor cursor =null;
		try {
			// Counts all of the user's rows, including those whose status is not 1, so the result
			// can exceed getGroups().size().
			cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_USER_ID+"=?"
					,new String[]{String.valueOf(userId)}, null, null, null);
			if(cursor == null || cursor.isFirst()){
				return 0;
			}
			cursor.moveToFirst();
			return cursor.getCount();

		} catch (Exception e) {
			DebugUtil.logError("getAllCount",e.getMessage());
			// A query error yields 0, the same result as a user with no groups.
			return 0;
		}finally{
			closeCursor(cursor);
		}
	}
	
	/**
	 * 获取聊天组ID
	 */
	public List<String> getGroupIds(Long userId){
		
		Cursor cursor =null;
		List<String> list = new ArrayList<String>();
		try {
			cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_USER_ID+"=?"
					,new String[]{String.valueOf(userId)}, null, null, COLUMN_USER_ID+" ASC");
			if(cursor != null && !cursor.isFirst()){
				cursor.moveToFirst();
				if(cursor.getCount()>0){
					do{
						// The id is read as a long and turned back into a decimal string, so each
						// entry is the numeric value of the stored id.
						list.add(String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID))));
					}while(cursor.moveToNext());
				}
			}

		} catch (Exception e) {
			// On error the ids read so far are returned, which may be an empty list.
			DebugUtil.logError("getAllGroups",e.getMessage());
		}finally{
			closeCursor(cursor);
		}
		
		return list;
	}
	
	/**
	 * 查询用户下的聊天组
	 */
	public List<ChatGroupInfo> getGroups(long userId){
		List<ChatGroupInfo> list = new ArrayList<ChatGroupInfo>();
		// Only groups with status 1 come back, highest id first, and each row is mapped by
		// CURSOR_MAPPER.
		queryList(SQL_SELECT_BY_USER, list, CURSOR_MAPPER, new String[]{String.valueOf(userId)});
		return list;
	}
	
	/**
	 * Returns a cursor over all rows of the table, for every user, placed on its first row when
	 * there is one. The caller owns the cursor and must close it.
	 */
	public Cursor queryColumns(String...columns){
		Cursor cursor =db.query(TABLE_NAME, columns, null, null, null, null, null);
		
		if(cursor != null && !cursor.isFirst()){
			cursor.moveToFirst();
		}
		
		return cursor;
	}
	
	/**
	 * Function: 查询某一用户下的组
	 */
	public Cursor queryByUser(String[] columns, String[] args){
		
		// args must hold exactly one value, the user id as a string, to bind the single
		// placeholder. The cursor is returned open and positioned like in queryColumns, so the
		// caller must close it.
		Cursor cursor= db.query(TABLE_NAME, columns, COLUMN_USER_ID+"=?"
				,args, null, null,null );
		if(cursor != null && !cursor.isFirst()){
			cursor.moveToFirst();
		}
		
		return cursor;
	}
	
	/**
	 * Function: 根据名称查询组ID，若未查询到则返回null
	 */
	public Long findIdByName(String name){
		Cursor cursor =null;
		try {
			// Matches by name across all users; when several rows share the name, the first row
			// SQLite returns wins.
			cursor = db.query(TABLE_NAME, new String[]{COLUMN_ID}, COLUMN_NAME+"=?"
					,new String[]{String.valueOf(name)}, null, null, null);
			if(cursor == null || cursor.isFirst()){
				return null;
			}
			cursor.moveToFirst();
			// Column 0 is _id, the only column projected. With no match, moveToFirst fails and
			// getLong throws, and the catch leads to the null at the end.
			return cursor.getLong(0);

		} catch (Exception e) {
			DebugUtil.logError("getAllCount",e.getMessage());
		}finally{
			closeCursor(cursor);
		}
		return null;
		
	}
	
	public ChatGroupInfo getGroup(String id){
		List<ChatGroupInfo> list = new ArrayList<ChatGroupInfo>();
		// Looks up by group id alone, not by user, so when one group id is stored for several
		// users the first row found is returned. The result is null when no row matches.
		queryList(SQL_SELECT_BY_ID, list, CURSOR_MAPPER, new String[]{id});
		if(list.size()<1){
			return null;
		}
		return list.get(0);
	}
	
	/**
	 * Function: 新增一个组
	 */
	public long insertGroup(ChatGroupInfo c, long userId) {
		// An existing row for this user and group id is left untouched and 0 is returned.
		// Otherwise the result is the new row id from insert, or -1 if the insert fails.
		if(!hasGroup(userId, c.getIndex())){
			ContentValues values = new ContentValues();
			values.put(COLUMN_ID, c.getIndex());
			values.put(COLUMN_USER_ID, userId);
			values.put(COLUMN_NAME, c.getName());
			values.put(COLUMN_ADMIN_ID, c.getAdmin_id());
			values.put(COLUMN_ADMIN_NAME, c.getAdmin_name());
			// A non-positive create time is replaced by now: createTime 0 becomes
			// System.currentTimeMillis(), while 5000 would be stored as is.
			if(c.getCreateTime()<=0){
				values.put(COLUMN_CREATE_TIME, System.currentTimeMillis());
			}else{
				values.put(COLUMN_CREATE_TIME, c.getCreateTime());
			}
			values.put(COLUMN_MEMBER_COUNT, c.getItemCount());
			values.put(COLUMN_STATUS, c.getStatus());
			return db.insert(TABLE_NAME, null, values);
		}
		return 0;
	}

	/**
	 * Function: 修改组
	 */
	public long updateGroup(ChatGroupInfo c, Long userId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, c.getName());
		values.put(COLUMN_ADMIN_ID, c.getAdmin_id());
		values.put(COLUMN_ADMIN_NAME, c.getAdmin_name());
		// Every full update resets create_time to the current time, whatever the object holds. The
		// user id column is rewritten with the same value the row is matched on.
		values.put(COLUMN_CREATE_TIME, System.currentTimeMillis());
		values.put(COLUMN_STATUS, c.getStatus());
		values.put(COLUMN_USER_ID, userId);
		values.put(COLUMN_MEMBER_COUNT, c.getItemCount());
		// Returns the number of rows changed, which is 0 when the user has no such group.
		return db.update(TABLE_NAME, values, COLUMN_USER_ID+"=? and " + COLUMN_ID+"=?", 
				new String[]{String.valueOf(userId), String.valueOf(c.getIndex())});
	}
	
	/**
	 * Replaces the admin fields and the member count, and, like updateGroup, also stamps
	 * create_time with the current time.
	 */
	public long updateAdminInfo(ChatGroupInfo c, Long userId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ADMIN_ID, c.getAdmin_id());
		values.put(COLUMN_ADMIN_NAME, c.getAdmin_name());
		values.put(COLUMN_MEMBER_COUNT, c.getItemCount());
		values.put(COLUMN_CREATE_TIME, System.currentTimeMillis());
		return db.update(TABLE_NAME, values, COLUMN_USER_ID+"=? and " + COLUMN_ID+"=?", 
				new String[]{String.valueOf(userId), String.valueOf(c.getIndex())});
	}
	
	/**
	 * Changes only the member count; the name, admin and create time stay as stored.
	 */
	public long updateMemberCount(ChatGroupInfo c, Long userId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_MEMBER_COUNT, c.getItemCount());
		return db.update(TABLE_NAME, values, COLUMN_USER_ID+"=? and " + COLUMN_ID+"=?", 
				new String[]{String.valueOf(userId), String.valueOf(c.getIndex())});
	}
	
	/**
	 * Changes only the name, matching the group by user and id like the other updates.
	 */
	public long updateGroupName(ChatGroupInfo c, Long userId) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME, c.getName());
		return db.update(TABLE_NAME, values, COLUMN_USER_ID+"=? and " + COLUMN_ID+"=?", 
				new String[]{String.valueOf(userId), String.valueOf(c.getIndex())});
	}

}
