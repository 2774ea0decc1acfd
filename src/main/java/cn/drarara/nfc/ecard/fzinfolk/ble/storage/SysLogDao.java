/*
 * Wraps the log table built by DatabaseHelper. open must run before delete, insert, exists or
 * query, because they use the database field it sets; close releases the helper. Rows are matched
 * on their asn and content pair.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import cn.drarara.nfc.ecard.fzinfolk.ble.util.network.res.SysLog;

public class SysLogDao {
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;

	private Context context;

	public final String columnAsn = "";
	public final String columnType = "";
	public final String columnTime = "";
	public final String columnContent = "content";

	public SysLogDao(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库
	 * 
	 * @return
	 * @throws SQLiteException
	 */
	public SysLogDao open() throws SQLiteException {
		dbHelper = new DatabaseHelper(context);
		// getWritableDatabase runs DatabaseHelper's onCreate or onUpgrade when the file is new or
		// older, and can throw SQLiteException.
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * 删除记录
	 * 
	 * @param asn
	 * @param content
	 * @return
	 */
	public boolean delete(String asn, String content) {
		// Returns true when at least one row matched; every row holding the same pair is removed.
		return database.delete("", "asn=? AND content=?",
				new String[] { asn, content }) > 0;
	}

	/**
	 * 插入一条日志记录
	 * 
	 * @param log
	 * @return
	 */
	public long insert(SysLog log) {
		ContentValues cv = new ContentValues();
		cv.put(columnContent, log.getContent());
		cv.put(columnAsn, log.getAsn());
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		long row = database.insert("", null, cv);
		return row;
	}

	public boolean exists(String asn, String content) {
		Cursor cursor = null;
		boolean result = false;
		try {
			cursor = database.query("",
					new String[] { "" }, "asn=? AND content=?",
					new String[] { asn, content }, null, null, null);
			if (cursor != null && !cursor.isFirst()) {
				cursor.moveToFirst();
				result = (cursor.getCount() > 0);
			}
		} catch (Exception ex) {
			// Any query error is logged, and the method reports false.
			Log.e("checkExits", ex.getMessage(), ex);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	public Cursor query(String[] columns, String asn) {
		// Rows come newest first by id; the cursor is moved to its first row, and the caller must
		// close it.
		Cursor cursor = database.query("", columns, "",
				new String[] { asn }, null, null, "id DESC");

		if (cursor != null && !cursor.isFirst()) {
			cursor.moveToFirst();
		}
		return cursor;
	}

}
