/*
 * Stores and reads group rows in the t_group table, each keyed by _id and owned by a userid,
 * through one database handle taken in the constructor. Reads follow one pattern: query, return
 * early on a null cursor or one already on its first row, move to the first row, read, and close
 * the cursor in finally through closeCursor. Exceptions during a read are logged with DebugUtil
 * and turn into the default result. Writes call SQLiteDatabase insert, update and delete directly
 * and report the new row id or whether any row changed.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarara.mobile.ncp.im.entities.GroupInfo;
import com.beldatix.common.utils.DebugUtil;
import com.beldatix.mobile.db.BaseDao;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupDao extends BaseDao{
	public static final String tableName = "t_group";
	public static final String idColumn = "_id";
	public static final String userIdColumn = "userid";
	public static final String groupNameColumn = "groupname";
	public static final String createTimeColumn = "creattime";
	
	/**
	 * Handle shared by every method, fixed once at construction.
	 */
	private SQLiteDatabase database;
	
	public GroupDao(){
		this.database = getDatabase();
	}
	
	/**
	 * True only when one row matches both the owner and the group id; any exception is logged and
	 * gives false.
	 */
	public boolean exists(long userId,long groupId){
		Cursor c = null;
		boolean pass = false;
		try{
			String sql = "userid=? and _id=?";
			c = database.query(tableName, new String[]{idColumn}, sql, new String[]{
					String.valueOf(userId),String.valueOf(groupId)
			}, null, null, null);
			// A fresh query cursor sits before its first row, so isFirst is false and the method
			// goes on; only a null cursor, or one already on row 0, leads to the early false.
			if(c == null || c.isFirst()){
				return false;
			}
			c.moveToFirst();
			if(c.getCount() > 0 ){
				pass = true;
			}
		}catch(Exception e){
			DebugUtil.logError("checkExits", e.getMessage());
		}finally{
			closeCursor(c);
		}
		return pass;
	}
	
	public boolean deleteById(Long id){
		// The id is concatenated, not bound; a null id gives the clause _id=null, which matches no
		// row, so the result is false.
		String sql = idColumn + "=" + id;
		int row = database.delete(tableName, sql, null);
		return row > 0;
	}
	
	public boolean deleteByName(String name){
		String sql = groupNameColumn + "=?";
		// String.valueOf turns a null name into the text "null", so only a group literally named
		// that would be removed.
		int row = database.delete(tableName, sql, new String[]{String.valueOf(name)});
		return row > 0;
	}
	
	public boolean deleteByUserId(Long userId){
		String sql = userIdColumn + "=" + userId;
		int row = database.delete(tableName, sql, null);
		return row > 0;
	}
	
	public int countByUserId(long userId){
		Cursor c = null;
		try{
			String sql = "userid=?";
			c = database.query(tableName, new String[]{idColumn}, sql, new String[]{String.valueOf(userId)}, null, null, null);
			if(c == null || c.isFirst()){
				return 0;
			}
			c.moveToFirst();
			// Only _id is selected, so the row count is the number of groups the user owns; any
			// exception gives 0.
			return c.getCount();
		}catch(Exception e){
			DebugUtil.logError("getAllCount", e.getMessage());
		}finally{
			closeCursor(c);
		}
		return 0;
	}
	
	public List<String> getGroupIds(Long userId){
		List<String> list = new ArrayList<String>();
		Cursor c = null;
		try{
			String sql = "userid=?";
			// Every row here shares one userid, so ordering by it leaves the order among rows to
			// SQLite; each id is returned as decimal text, e.g. 42 becomes "42".
			c = database.query(tableName, new String[]{idColumn}, sql, new String[]{String.valueOf(userId)}, null, null, "userid ASC");
			if(c == null || c.isFirst()){
				return list;
			}
			c.moveToFirst();
			int count = c.getCount();
			if(count > 0){
				// do-while because moveToFirst has already placed the cursor on the first row;
				// moveToNext returning false ends the loop.
				do{
					long groupId = c.getLong(c.getColumnIndexOrThrow(idColumn));
					list.add(String.valueOf(groupId));
				}while(c.moveToNext());
			}
		}catch(Exception e){
			DebugUtil.logError("getAllGroups", e.getMessage());
		}finally{
			closeCursor(c);
		}
		return list;
	}
	
	public LinkedList<GroupInfo> getGroups(Long userId){
		LinkedList<GroupInfo> list = new LinkedList<GroupInfo>();
		Cursor c = null;
		try{
			String sql = "userid=?";
			c = database.query(tableName, new String[]{idColumn,userIdColumn,groupNameColumn,createTimeColumn}, sql, new String[]{String.valueOf(userId)}, null, null, "userid ASC");
			if(c == null || c.isFirst()){
				return list;
			}
			c.moveToFirst();
			int count = c.getCount();
			if(count > 0){
				do{
					GroupInfo group = new GroupInfo();
					// The owner comes from the argument rather than the selected userid column;
					// both hold the same value because of the filter.
					group.setUserId(userId);
					group.setIndex(c.getLong(c.getColumnIndexOrThrow(idColumn)));
					group.setName(c.getString(c.getColumnIndexOrThrow(groupNameColumn)));
					group.setCreateTime(c.getLong(c.getColumnIndexOrThrow(createTimeColumn)));
					list.add(group);
				}while(c.moveToNext());
			}
		}catch(Exception e){
			DebugUtil.logError("getAllGroups", e.getMessage());
		}finally{
			closeCursor(c);
		}
		return list;
	}
	
	/**
	 * Returns an open cursor over every row, already on its first row when one exists; the caller
	 * must close it.
	 */
	public Cursor queryColumns(String ... args){
		Cursor c = database.query(tableName, args, null, null, null, null, null);
		if(c != null && !c.isFirst()){
			c.moveToFirst();
		}
		return c;
	}
	
	public Cursor queryByUserId(String[] columns,String[] params){
		// params must supply exactly one value, for the userid placeholder.
		Cursor c = database.query(tableName, columns, userIdColumn+"=?", params, null, null, null);
		if(c != null && !c.isFirst()){
			c.moveToFirst();
		}
		return c;
	}
	
	/**
	 * Returns the first matching _id. With no match, moveToFirst fails and getLong throws; the
	 * catch logs it and the method returns 0.
	 */
	public long getIdByNameAndUserId(String name,long userId){
		Cursor c = null;
		try{
			String sql = groupNameColumn + "=? and " + userIdColumn + " = ? ";
			c = database.query(tableName, new String[]{idColumn},sql, new String[]{String.valueOf(name),String.valueOf(userId)}, null, null, null);
			if(c == null || c.isFirst()){
				return 0l;
			}
			c.moveToFirst();
			return c.getLong(0);
		}catch(Exception e){
			DebugUtil.logError("getAllCount", e.getMessage());
		}finally{
			closeCursor(c);
		}
		return 0l;
	}
	
	// returns null when no group has the given name
	public Long getIdByName(String name){
		Cursor c = null;
		try{
			String sql = groupNameColumn + "=?";
			c = database.query(tableName, new String[]{idColumn},sql, new String[]{String.valueOf(name)}, null, null, null);
			if(c == null || c.isFirst()){
				return null;
			}
			// When moveToFirst finds no row, getLong throws, the catch logs it, and control falls
			// through to the final null.
			c.moveToFirst();
			return c.getLong(0);
		}catch(Exception e){
			DebugUtil.logError("getAllCount", e.getMessage());
		}finally{
			closeCursor(c);
		}
		return null;
	}
	
	/**
	 * The row keeps the caller's index as its _id, and the creation time is the current time in
	 * milliseconds; insert returns the new row id, or -1 when it fails, for example when the _id
	 * already exists.
	 */
	public long addGroup(GroupInfo info,Long userId){
		ContentValues values = new ContentValues();
		values.put(idColumn, info.getIndex());
		values.put(userIdColumn, userId);
		values.put(groupNameColumn, info.getName());
		values.put(createTimeColumn, System.currentTimeMillis());
		return database.insert(tableName, null, values);
	}
	
	/**
	 * Renames the group matched by owner and index and resets creattime to now; returns the number
	 * of rows changed, 0 when no row matched.
	 */
	public long updateGroup(GroupInfo info,Long userId){
		ContentValues values = new ContentValues();
		values.put(groupNameColumn, info.getName());
		values.put(createTimeColumn, System.currentTimeMillis());
		String sql = userIdColumn+ "=? and " + idColumn + "=?";
		return database.update(tableName, values, sql, new String[]{String.valueOf(userId),String.valueOf(info.getIndex())});
	}
}
