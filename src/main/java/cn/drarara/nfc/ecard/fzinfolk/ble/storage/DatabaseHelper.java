/*
 * Opens the database file at schema version 1 and creates a single log table on first use. An
 * upgrade to any higher version drops that table and rebuilds it, losing its rows.
 */
package cn.drarara.nfc.ecard.fzinfolk.ble.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private SysLogDao logDao;

	public DatabaseHelper(Context context) {
		super(context, "NFC_MPay.db", null, 1);
		// The SysLogDao is used here only for its columnContent name in onCreate.
		this.logDao = new SysLogDao(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		StringBuffer sb = new StringBuffer();
		// The table gets an autoincrement integer key, a varchar(50) column and a text content
		// column.
		sb.append("CREATE TABLE ").append("").append("(").append("").append(" INTEGER primary key autoincrement,");
		sb.append("").append(" varchar(50),");
		sb.append(this.logDao.columnContent).append(" text)");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + "");
			onCreate(db);
		}
	}
}
