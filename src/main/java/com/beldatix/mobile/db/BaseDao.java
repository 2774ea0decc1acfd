/*
 * Base for data-access classes that run SQL on the database of a DatabaseManager, which is the
 * singleton unless setDatabaseManager replaces it. Every query goes through queryInto. queryInto
 * walks the cursor and passes each row to a collector and a row converter, which add results to a
 * list. queryList, queryFirst and count are built on queryInto.
 */
package com.beldatix.mobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldatix.mobile.core.sql.CursorToCollection;
import com.beldatix.mobile.core.sql.CursorTransferable;
import com.beldatix.mobile.core.sql.SingleValueTransfer;
import com.beldatix.mobile.core.support.SimpleCursorSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 简化SQL操作相关类的父类。
 * 
 * 其中{@code cursorCollection}对象提供的通用Collection集合转换{@link Cursor}实现。
 *
 */
public abstract class BaseDao {
	
	private final CursorToCollection cursorCollection = new SimpleCursorSet();
	
	protected SingleValueTransfer transfer = new SingleValueTransfer();

	private DatabaseManager dbManager;
	
	public BaseDao() {
		// The first getInstance call opens the database, so DatabaseManager.configure must already
		// have run before any subclass is constructed.
		dbManager = DatabaseManager.getInstance();
	}
	
	protected void closeCursor(Cursor c) {
		if(c != null && !c.isClosed()) 
			try { c.close(); } catch(Exception e) { }
	}

	protected int deleteAll(String table) {
		// A null where clause deletes every row; the return value is the number of rows removed.
		return getDatabase().delete(table, null, null);
	}
	
	protected final void execSql(String sql) {
		dbManager.getDatabase().execSQL(sql);
	}

	protected final void execSqlWithArgs(String sql, Object[] args){
		dbManager.getDatabase().execSQL(sql, args);
	}
	
	protected SQLiteDatabase getDatabase() {
		return dbManager.getDatabase();
	}
	
	protected <T> int queryInto(String sql, CursorToCollection collection,
			CursorTransferable<T> transferable, List<T> result, String[] params) {
		Cursor c = null;
		int resultCounter = 0;
		// Any exception, including bad SQL, is printed and swallowed. The method then returns the
		// number of rows visited so far, and the list keeps what was collected.
		try {
			c = dbManager.getDatabase().rawQuery(sql, params);
			while(c.moveToNext()) {
				resultCounter++;
				collection.collect(c, transferable, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return resultCounter;
	}

	public final <T> void queryList(String sql,List<T> result,
			CursorTransferable<T> transferable, String[] params) {
		queryInto(sql, cursorCollection, transferable, result, params);
	}

	public int count(final String sql) {
		return count(sql, null);
	}

	public int count(final String sql, final String[] params) {
		// Reads the first column of the first row; when there is no row, queryFirst returns null
		// and the count is 0.
		Integer result = queryFirst(sql, new SingleValueTransfer(), params);
		return result != null ? result : 0;
	}

	public final <T> T queryFirst(String sql, CursorTransferable<T> transferable, String[] params) {
		List<T> result = new ArrayList<T>();
		queryInto(sql, cursorCollection, transferable, result, params);
		// Collects every row but returns only the first, or null when the query yields none.
		return result.size() > 0 ? result.get(0) : null;
	}
	
	public void setDatabaseManager(DatabaseManager manager)
	{
		this.dbManager = manager;
	}
}
