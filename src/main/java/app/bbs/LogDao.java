/*
 * Records click and event log rows per user in the log_db table and reads or prunes them by time
 * or id. Every delete and select filters by userID, so one user's logs never touch another's. Only
 * updateLog matches on id alone. Times are compared as numbers, either passed in directly or
 * parsed from date strings with Date.parse. toLogInfo maps the current cursor row into a LogInfo
 * for the two list queries.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarara.mobile.ncp.im.entities.LogInfo;
import com.beldatix.mobile.db.BaseDao;

import java.util.ArrayList;
import java.util.Date;

public class LogDao extends BaseDao {
	/**
	 * Sixteen type codes, numbered 0 through 15.
	 */
	public static final int LOG_TYPE_0 = 0;

	public static final int LOG_TYPE_1 = 1;
	public static final int LOG_TYPE_2 = 2;
	public static final int LOG_TYPE_3 = 3;
	public static final int LOG_TYPE_4 = 4;
	public static final int LOG_TYPE_5 = 5;
	public static final int LOG_TYPE_6 = 6;
	public static final int LOG_TYPE_7 = 7;
	public static final int LOG_TYPE_8 = 8;
	public static final int LOG_TYPE_9 = 9;

	public static final int LOG_TYPE_10 = 10;
	public static final int LOG_TYPE_11 = 11;
	public static final int LOG_TYPE_12 = 12;
	public static final int LOG_TYPE_13 = 13;
	public static final int LOG_TYPE_14 = 14;
	public static final int LOG_TYPE_15 = 15;

	private static final String tableName = "log_db";

	private static final String idColumn = "id";
	private static final String userIdColumn = "userID";
	private static final String typeColumn = "type";
	private static final String clickTimeColumn = "clickTime";
	private static final String clickIdColumn = "clickID";
	private static final String eventNameColumn = "eventName";
	private static final String pageNameColumn = "pageName";
	private static final String typeContentColumn = "typeContent";

	private SQLiteDatabase database;

	public LogDao() {
		this.database = getDatabase();
	}

	/**
	 * Reads the row the cursor is on and does not move it; a null cursor gives null.
	 */
	private LogInfo toLogInfo(Cursor c) {
		LogInfo info = null;
		if (c != null) {
			info = new LogInfo();
			info.setId(c.getInt(c.getColumnIndex(idColumn)));
			info.setClickId(c.getString(c.getColumnIndex(clickIdColumn)));
			info.setUserID(c.getString(c.getColumnIndex(userIdColumn)));
			info.setClickTime(c.getLong(c.getColumnIndex(clickTimeColumn)));
			info.setEventName(c.getString(c.getColumnIndex(eventNameColumn)));
			info.setPageName(c.getString(c.getColumnIndex(pageNameColumn)));
			info.setTypeContent(c.getString(c.getColumnIndex(typeContentColumn)));
			info.setType(c.getInt(c.getColumnIndex(typeColumn)));
		}
		return info;
	}

	/**
	 * Both bounds are exclusive; with time1=100 and time2=200, rows with clickTime 101 through 199
	 * go and rows at 100 or 200 stay.
	 */
	public int deleteBetween(long time1, long time2,String userId) {
		String sql = clickTimeColumn + "> ? and "+clickTimeColumn+"< ? and " + userIdColumn + "=?";
		return database.delete(tableName, sql, new String[] { String.valueOf(time1), String.valueOf(time2), userId });
	}

	public int deleteBefore(long time,String userId) {
		String sql = clickTimeColumn + "< ? and " + userIdColumn + "=? ";
		return database.delete(tableName, sql, new String[] { String.valueOf(time), userId });
	}

	public int deleteBeforeDate(String date, String userId) {
		// Date.parse returns milliseconds since the epoch and throws IllegalArgumentException for
		// text it cannot read, so a bad date deletes nothing and propagates.
		long timestamp = Date.parse(date);
		String sql = clickTimeColumn + "< ?" + " and " + userIdColumn + "=?";
		int row = database.delete(tableName, sql, new String[] { String.valueOf(timestamp), userId });
		return row;
	}

	public int deleteBetweenDates(String date1, String date2, String userId) {
		// Both strings are parsed before any delete, so a bad second date stops the call with
		// nothing removed.
		long timestamp1 = Date.parse(date1);
		long timestamp2 = Date.parse(date2);
		String sql = clickTimeColumn + "> ? and " + clickTimeColumn  + "< ? and " + userIdColumn + "=?";
		int row = database.delete(tableName, sql,
				new String[] { String.valueOf(timestamp1), String.valueOf(timestamp2), userId });
		return row;
	}

	/**
	 * Removes the row only when the id also belongs to the given user; returns 0 otherwise.
	 */
	public int deleteById(String id, String userId) {
		String sql = idColumn + " = ? and " + userIdColumn + "=?";
		int row = database.delete(tableName, sql, new String[] { id, userId });
		return row;
	}

	public long insertLog(String userId, long clickTime, int type, String clickId, String eventName, String pageName,
			String typeContent) {
		ContentValues values = new ContentValues();
		values.put(userIdColumn, userId);
		values.put(typeColumn, type);
		values.put(clickTimeColumn, clickTime);
		values.put(clickIdColumn, clickId);
		values.put(eventNameColumn, eventName);
		values.put(pageNameColumn, pageName);
		values.put(typeContentColumn, typeContent);
		// insert returns the new row id, or -1 when it fails.
		long count = database.insert(tableName, null, values);
		return count;
	}

	public ArrayList<LogInfo> getLogsBefore(long time, String userId) {
		ArrayList<LogInfo> pDates = new ArrayList<LogInfo>();
		Cursor c = database.query(tableName, new String[] { "*" }, clickTimeColumn+" < ? and " + userIdColumn + "=?",
				new String[] { String.valueOf(time),userId }, null, null, idColumn);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						pDates.add(toLogInfo(c));
					} while (c.moveToNext());
				}
			} catch (Exception e) {

			} finally {
				c.close();
			}
		}
		c.close();
		return pDates;
	}

	public ArrayList<LogInfo> getLogsBeforeDate(String date, String userId) {
		ArrayList<LogInfo> pDates = new ArrayList<LogInfo>();
		// Same query as getLogsBefore after converting the date text to milliseconds; unparseable
		// text throws before any query.
		long timestamp = Date.parse(date);
		Cursor c = database.query(tableName, new String[] { "*" }, clickTimeColumn+" < ? and " + userIdColumn + "=?",
				new String[] { String.valueOf(timestamp), userId }, null, null, idColumn);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						pDates.add(toLogInfo(c));
					} while (c.moveToNext());
				}
			} catch (Exception e) {

			} finally {
				c.close();
			}
		}
		c.close();
		return pDates;
	}

	public int updateLog(String id, ContentValues values) {
		// Matches on id alone, with no user filter; returns the number of rows changed.
		int count = database.update(tableName, values, idColumn + " = ?", new String[] { id });
		return count;
	}

	public int updateLogFields(String id, String userId, String clickId, String eventName, String pageName,
			String typeContent) {
		// type and clickTime are left unchanged; only the identifying and text fields are
		// rewritten.
		ContentValues values = new ContentValues();
		values.put(userIdColumn, userId);
		values.put(clickIdColumn, clickId);
		values.put(eventNameColumn, eventName);
		values.put(pageNameColumn, pageName);
		values.put(typeContentColumn, typeContent);
		return updateLog(id, values);
	}
}
