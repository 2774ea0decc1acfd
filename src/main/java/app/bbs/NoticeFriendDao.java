/*
 * Reads and writes new-friend notice rows in NOTICE_NEWFRIENDS as AgreementNoticeInfo objects,
 * using fixed SQL strings. Batch writes compile one SQLiteStatement, rebind its placeholders for
 * each item and run inside one transaction. The transaction commits only when
 * setTransactionSuccessful is reached before endTransaction. Reads go through BaseDao.queryList
 * with NoticeFriendReader, which decides which column fills each field. Writes bind the fields
 * back to the same columns, so the two mappings must stay paired.
 */
package app.bbs;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.beldatix.mobile.core.sql.CursorTransferable;
import com.beldatix.mobile.db.BaseDao;
import com.belvaza.ui.activity.notice.AgreementNoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeFriendDao extends BaseDao {
	public static final String tableName = "NOTICE_NEWFRIENDS";
	public static final String SELECT_ALL_SQL = "select * from " + tableName + " ";
	public static final String SELECT_BY_ID_SQL = "select * from " + tableName + " where id=?";
	public static final String INSERT_SQL = "insert into " + tableName
			+ "(notice_userid,notice_headurl,notice_name,notice_sex,notice_msg,notice_status) values(?,?,?,?,?,?)";
	public static final String UPDATE_SQL = "update " + tableName
			+ " set notice_userid=?,notice_headurl=?,notice_name=?,notice_sex=?,notice_status=? where id=?";
	public static final String DELETE_BY_ID_SQL = "delete from " + tableName + " where id=?";
	/**
	 * One reader instance is reused by every query.
	 */
	private NoticeFriendReader reader = new NoticeFriendReader();
	
	private boolean queryById(int id){
		// Runs the query and discards the rows; the result is true whatever the table holds.
		String[] param = { id + "" };
		List<AgreementNoticeInfo> list = new ArrayList<AgreementNoticeInfo>();
		queryList(SELECT_BY_ID_SQL, list, reader, param);
		return true;
	}

	public void deleteAll() {
		SQLiteDatabase db = getDatabase();
		db.delete(tableName, null, null);
	}

	public void deleteByIds(long[] ids) {
		SQLiteDatabase db = getDatabase();
		// The statement is compiled once and its single id placeholder is rebound for each
		// element.
		SQLiteStatement stmt = db.compileStatement(DELETE_BY_ID_SQL);
		db.beginTransaction();
		for (long id : ids) {
			stmt.bindLong(1, id);
			stmt.executeInsert();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void deleteById(int id) {
		SQLiteDatabase db = getDatabase();
		SQLiteStatement stmt = db.compileStatement(DELETE_BY_ID_SQL);
		db.beginTransaction();
		stmt.bindLong(1, id);
		stmt.executeInsert();
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void insertAll(List<AgreementNoticeInfo> list) {
		// A null list is a no-op; an empty list opens and commits an empty transaction.
		if (list == null) {
			return;
		}
		SQLiteDatabase db = getDatabase();
		SQLiteStatement stmt = db.compileStatement(INSERT_SQL);
		db.beginTransaction();
		try {
			for (AgreementNoticeInfo item : list) {
				// notice_userid always receives the literal text "username". The other values map
				// icon to headurl, title to name, detail to sex, summary to msg and remark to
				// status. bindString throws IllegalArgumentException for a null value, which ends
				// the loop and rolls the batch back.
				stmt.bindString(1, "username");
				stmt.bindString(2, item.getIcon());
				stmt.bindString(3, item.getTitle());
				stmt.bindString(4, item.getDetail());
				stmt.bindString(5, item.getSummary());
				stmt.bindString(6, item.getRemark());
				stmt.executeInsert();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<AgreementNoticeInfo> getAll() {
		List<AgreementNoticeInfo> list = new ArrayList<AgreementNoticeInfo>();
		queryList(SELECT_ALL_SQL, list, reader, new String[] {});
		return list;
	}

	public AgreementNoticeInfo getById(int id) {
		String[] param = { id + "" };
		List<AgreementNoticeInfo> list = new ArrayList<AgreementNoticeInfo>();
		queryList(SELECT_BY_ID_SQL, list, reader, param);
		// list.get(0) throws IndexOutOfBoundsException when no row has this id.
		return list.get(0);
	}

	public void updateNotice(AgreementNoticeInfo item) {
		if(item == null){
			return;
		}
		SQLiteDatabase db = getDatabase();
		SQLiteStatement stmt = db.compileStatement(UPDATE_SQL);
		db.beginTransaction();
		try {
			stmt.bindString(1, "username");
			stmt.bindString(2, item.getIcon());
			stmt.bindString(3, item.getTitle());
			stmt.bindString(4, item.getDetail());
			stmt.bindString(5, item.getRemark());
			// The sixth placeholder is the where id. getStatus carries the row id because the
			// reader fills status from the id column.
			stmt.bindString(6, item.getStatus() + "");
			stmt.executeInsert();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Applies the same six bindings as updateNotice to each item within one transaction; a null
	 * list does nothing.
	 */
	public void updateAll(List<AgreementNoticeInfo> list) {
		if (list == null) {
			return;
		}
		SQLiteDatabase db = getDatabase();
		SQLiteStatement stmt = db.compileStatement(UPDATE_SQL);
		db.beginTransaction();
		try {
			for (AgreementNoticeInfo item : list) {
				stmt.bindString(1, "username");
				stmt.bindString(2, item.getIcon());
				stmt.bindString(3, item.getTitle());
				stmt.bindString(4, item.getDetail());
				stmt.bindString(5, item.getRemark());
				stmt.bindString(6, item.getStatus() + "");
				stmt.executeInsert();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private class NoticeFriendReader implements CursorTransferable<AgreementNoticeInfo> {

		@Override
		public AgreementNoticeInfo toObject(Cursor c) {
			AgreementNoticeInfo item = new AgreementNoticeInfo();
			// status is filled from the row's id column, which is what the update methods bind
			// back as the where id.
			item.setStatus(c.getInt(c.getColumnIndex("id")));
			item.setIcon(c.getString(c.getColumnIndex("notice_headurl")));
			item.setTitle(c.getString(c.getColumnIndex("notice_name")));
			item.setDetail(c.getString(c.getColumnIndex("notice_sex")));
			item.setSummary(c.getString(c.getColumnIndex("notice_msg")));
			item.setRemark(c.getString(c.getColumnIndex("notice_status")));
			return item;
		}
	}
}
