/*
 * Reads and writes rows of the sys_log table, each pairing an asn string with text content. open
 * must be called first, since it creates the helper and the writable database that every other
 * method uses; close releases them.
 */
package cn.drarara.nfc.ecard.fzinfolk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import cn.drarara.nfc.ecard.fzinfolk.util.network.res.SysLog;

/**
 * 日志表
 * 
 */
public class SysLogDao {
	private Context context;
	private SysLogDbHelper dbHelper;
	private SQLiteDatabase database;
	public final String tableName = "sys_log";
	public final String idColumn = "id";
	public final String asnColumn = "asn";
	public final String contentColumn = "content";

	public SysLogDao(Context context) {
		this.context = context;
	}

	public SysLogDao open() throws SQLiteException {
		dbHelper = new SysLogDbHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Deletes every row matching both values, so duplicates go together. Returns true if at least
	 * one row was removed.
	 */
	public boolean deleteByAsnAndContent(String asn, String content) {
		int i = database.delete(tableName, asnColumn + "=? AND " + contentColumn + "=?",
				new String[] { asn, content });
		return i > 0;
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the insert.
	 */
	public long insert(SysLog log) {
		ContentValues values = new ContentValues();
		values.put(contentColumn, log.getContent());
		values.put(asnColumn, log.getAsn());
		return database.insert(tableName, null, values);
	}

	/**
	 * Any query error is logged and reported as false.
	 */
	public boolean exists(String asn, String content) {
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = database.query(tableName, new String[]{idColumn}, asnColumn + "=? AND " + contentColumn + "=?", new String[]{asn, content}, null, null, null);
			if ((cursor != null) && (!cursor.isFirst())) {
			    cursor.moveToFirst();
			    if (cursor.getCount() > 0) flag = true;
			}
		} catch (Exception e) {
			Log.e("checkExits", e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Returns rows for one asn, newest id first, positioned on the first row. The caller owns the
	 * cursor and must close it.
	 */
	public Cursor query(String[] columns, String asn) {
		Cursor query = database.query(tableName, columns, asnColumn + "=?", new String[]{asn}, null, null, idColumn+" DESC");
		if ((query != null) && (!query.isFirst()))
			query.moveToFirst();
		return query;
	}
}
