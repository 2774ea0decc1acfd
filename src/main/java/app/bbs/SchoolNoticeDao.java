/*
 * Stores announcement entries per user in a separate SQLite file, schoolNotice.db, under the app's
 * databases directory. The constructor runs init, which builds the directory path and creates the
 * file and table when a plain read-write open fails. After that, each public method opens the file
 * itself. saveNotices appends rows tagged with the user id given at construction, and loadNotices
 * reads back only rows carrying that same id.
 */
package app.bbs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.beldatix.mobile.db.BaseDao;
import com.belvaza.ui.activity.notice.NoticeExtraInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 公告Dao
 */
public class SchoolNoticeDao extends BaseDao {
	private static final String TAG = "SchoolNoticeDao";

	private Context context;

	private String dbFileName = "schoolNotice.db";

	private String dbDirectory;

	private static final String TABLE_NAME = "tab_schoolnotice";

	private static final String COLUMN_ID = "_id";

	private static final String COLUMN_USER_ID = "_userid";

	private static final String COLUMN_NOTICE_SENDER = "_notice_er";

	private static final String COLUMN_NOTICE_TIME = "_notice_time";

	private static final String COLUMN_NOTICE_CONTENT = "_notice_content";

	private static final String COLUMN_BBS_LINK = "_bbslink";

	/**
	 * Selects all columns for one user; loadNotices binds the instance's userId.
	 */
	private static final String SELECT_SQL = "select * from " + TABLE_NAME + " WHERE " + COLUMN_USER_ID + " = ?";

	private String userId;

	public SchoolNoticeDao(Context context, String userId) {
		this.context = context;
		this.userId = userId;
		init();
	}

	/**
	 * 判断是否可以打开数据库
	 * 
	 * @return
	 */
	private boolean canOpenDatabase() {
		// Probes for the file. Opening without CREATE_IF_NECESSARY throws SQLiteException when the
		// file cannot be opened, which leaves db null and yields false.
		SQLiteDatabase db = null;
		try {
			db = openDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		if (db != null) {
			db.close();
		}
		return null != db;
	}

	/**
	 * 创建数据库表
	 */
	private void createTable() {
		// mkdirs creates the databases directory when it is absent; the open below creates the
		// file.
		new File(dbDirectory).mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbDirectory + dbFileName, null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
		// 判断此表是否存在
		Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table' and name=?",
				new String[] { TABLE_NAME });
		// The sqlite_master lookup makes table creation happen only once, even when the file
		// already exists.
		if (cursor.getCount() == 0) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_ID + " integer primary key," + COLUMN_USER_ID
					+ " varchar(20)," + COLUMN_NOTICE_SENDER + " varchar(10)," + COLUMN_NOTICE_TIME
					+ " varchar(10)," + COLUMN_NOTICE_CONTENT + " varchar(70)," + COLUMN_BBS_LINK
					+ " varchar(100))");
		}
		cursor.close();
		db.close();
	}

	private SQLiteDatabase openDatabase() {
		return SQLiteDatabase.openDatabase(dbDirectory + dbFileName, null, SQLiteDatabase.OPEN_READWRITE);
	}

	private void init() {
		// The path ends with a slash so that dbFileName can be appended directly.
		dbDirectory = "/data/data/" + context.getPackageName() + "/databases/";
		try {
			// Setup exceptions are printed and swallowed, so the constructor does not throw from
			// here.
			if (!canOpenDatabase()) {
				createTable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除指定id的公告
	 * 
	 * @param _id
	 * @return
	 */
	public boolean deleteNotice(String _id) {
		SQLiteDatabase db = openDatabase();
		try {
			// Returns true whether or not a row matched; false only when delete throws.
			db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] { _id });
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(TAG, "删除数据库记录失败！");
		return false;
	}

	/**
	 * 添加新的公告数据
	 * 
	 * @param notifications
	 */
	public void saveNotices(ArrayList<NoticeExtraInfo> notifications) {
		if (notifications == null) {
			return;
		}
		SQLiteDatabase db = openDatabase();
		ContentValues cvUpdate = new ContentValues();
		// A single ContentValues is reused. The user id is put once, and all four notice fields
		// are overwritten for each entry before its insert, so no values carry over between
		// entries.
		cvUpdate.put(COLUMN_USER_ID, userId);
		for (NoticeExtraInfo info : notifications) {
			// Field mapping: icon goes to the sender column, summary to time, remark to content
			// and title to the link column. loadNotices reverses the first three.
			cvUpdate.put(COLUMN_NOTICE_SENDER, info.getIcon());
			cvUpdate.put(COLUMN_NOTICE_TIME, info.getSummary());
			cvUpdate.put(COLUMN_NOTICE_CONTENT, info.getRemark());
			cvUpdate.put(COLUMN_BBS_LINK, info.getTitle());
			// _id is an integer primary key, so each insert gets a new row id and repeated entries
			// are stored again.
			db.insert(TABLE_NAME, "name", cvUpdate);
		}
	}

	/**
	 * 加载sqlite中的数据，并转换成集合
	 */
	public ArrayList<NoticeExtraInfo> loadNotices() {
		ArrayList<NoticeExtraInfo> infos = new ArrayList<NoticeExtraInfo>();

		SQLiteDatabase db = openDatabase();
		String[] selectionArgs = new String[] { userId };
		Cursor c = db.rawQuery(SELECT_SQL, selectionArgs);
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				NoticeExtraInfo noticeInfo = new NoticeExtraInfo();
				// The row id is returned in nickName, which is the value to pass to deleteNotice.
				// The link column is not read back.
				noticeInfo.setNickName(c.getString(c.getColumnIndex(COLUMN_ID)));
				noticeInfo.setIcon(c.getString(c.getColumnIndex(COLUMN_NOTICE_SENDER)));
				noticeInfo.setSummary(c.getString(c.getColumnIndex(COLUMN_NOTICE_TIME)));
				noticeInfo.setRemark(c.getString(c.getColumnIndex(COLUMN_NOTICE_CONTENT)));
				infos.add(noticeInfo);
			}
		}
		c.close();
		db.close();

		return infos;
	}

}
