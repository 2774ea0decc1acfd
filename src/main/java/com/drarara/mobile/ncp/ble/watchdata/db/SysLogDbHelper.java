/*
 * Creates and upgrades the database file that holds the sys_log table. Table and column names come
 * from a SysLogDao built only for that purpose.
 */
package com.drarara.mobile.ncp.ble.watchdata.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SysLogDbHelper extends SQLiteOpenHelper
{
  private static final int DATABASE_VERSION = 1;
  private static final String DATABASE_NAME = "NFC_MPay.db";
  private SysLogDao dao;

  public SysLogDbHelper(Context context)
  {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.dao = new SysLogDao(context);
  }

  public void onCreate(SQLiteDatabase db)
  {
    // Builds CREATE TABLE sys_log(id INTEGER primary key autoincrement,asn varchar(50),content
    // text).
    String createTableSQL = "CREATE TABLE " + 
      this.dao.tableName + 
      "(" + 
      this.dao.idColumn + " INTEGER primary key autoincrement," + 
      this.dao.asnColumn + " varchar(50)," + 
      this.dao.contentColumn + " text" + 
      ")";
    db.execSQL(createTableSQL);
  }

  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // Any version increase drops the table with all its rows and recreates it empty.
    if (oldVersion < newVersion) {
      String sql = "DROP TABLE IF EXISTS " + this.dao.tableName;
      db.execSQL(sql);
      onCreate(db);
    }
  }
}
