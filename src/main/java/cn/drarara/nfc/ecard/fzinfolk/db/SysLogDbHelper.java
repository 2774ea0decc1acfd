/*
 * Creates and versions the NFC_MPay.db file holding sys_log, taking table and column names from a
 * SysLogDao used only for those constants. An upgrade drops the table and rebuilds it, discarding
 * every stored log.
 */
package cn.drarara.nfc.ecard.fzinfolk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SysLogDbHelper extends SQLiteOpenHelper {
	private SysLogDao dao;

	public SysLogDbHelper(Context context) {
		super(context, "NFC_MPay.db", null, 1);
		dao = new SysLogDao(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer("CREATE TABLE ");
		sql.append(dao.tableName).append("(").append(dao.idColumn).append(" INTEGER primary key autoincrement,")
		.append(dao.asnColumn).append(" varchar(50),").append(dao.contentColumn).append(" text)");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + dao.tableName);
			onCreate(db);
		}
	}
	
}
