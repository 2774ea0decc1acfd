/*
 * Reads and writes rows of the sys_log table, each holding an asn and a content string under an
 * autoincrement id. open must be called first: it creates a SysLogDbHelper and keeps its writable
 * database for the insert, delete, exists and query methods. close releases the database through
 * the helper. SysLogDbHelper also reads the public table and column name fields to build the
 * schema.
 */
package com.drarara.mobile.ncp.ble.watchdata.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.drarara.mobile.ncp.ble.watchdata.util.network.res.SysLog;

public class SysLogDao
{
  public final String tableName = "sys_log";

  public final String idColumn = "id";

  public final String asnColumn = "asn";

  public final String contentColumn = "content";
  private Context context;
  private SQLiteDatabase db;
  private SysLogDbHelper helper;

  public SysLogDao(Context context)
  {
    this.context = context;
  }

  /**
   * Each call creates a new helper. Calling any other method before open fails, because db is
   * still null.
   */
  public SysLogDao open() throws SQLiteException {
    this.helper = new SysLogDbHelper(this.context);
    this.db = this.helper.getWritableDatabase();
    return this;
  }

  public void close() {
    this.helper.close();
  }

  public boolean deleteLog(String asn, String content) {
    // Removes every row that matches both values and reports whether at least one was removed.
    return this.db.delete("sys_log", "asn=? AND content=?", new String[] { asn, content }) > 0;
  }

  public long insertLog(SysLog sysLog)
  {
    ContentValues initialValues = new ContentValues();
    initialValues.put("content", sysLog.getContent());
    initialValues.put("asn", sysLog.getAsn());
    // Returns the new row id, or -1 when SQLite rejects the insert.
    return this.db.insert("sys_log", null, initialValues);
  }

  public boolean exists(String asn, String content) {
    boolean exists = false;
    String table = "sys_log";
    String[] columns = { "id" };
    String selection = "asn=? AND content=?";
    String[] selectionArgs = { asn, content };
    String groupBy = null;
    String having = null;
    String orderBy = null;
    Cursor c = null;
    try {
      // A new cursor sits before its first row, so isFirst is false and the row count decides the
      // result. Errors are logged and give false, and the cursor is always closed.
      c = this.db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
      if (c != null) {
        boolean isFirst = c.isFirst();
        if (!isFirst) {
          c.moveToFirst();

          int rows = c.getCount();
          if (rows > 0)
            exists = true;
        }
      }
    }
    catch (Exception e) {
      Log.e("checkExits", e.getMessage(), e);
    } finally {
      if (c != null)
        c.close();
    }
    return exists;
  }

  public Cursor queryLogs(String[] columns, String asn)
  {
    String table = "sys_log";

    String selection = "asn=?";
    String[] selectionArgs = { asn };
    String groupBy = null;
    String having = null;
    // Rows come newest first by id. The returned cursor is on its first row, and the caller must
    // close it.
    String orderBy = "id DESC";
    Cursor cursor = this.db.query(table, columns, selection, 
      selectionArgs, groupBy, having, orderBy);
    if (cursor != null) {
      boolean isFirst = cursor.isFirst();
      if (!isFirst) {
        cursor.moveToFirst();
      }
    }
    return cursor;
  }
}
