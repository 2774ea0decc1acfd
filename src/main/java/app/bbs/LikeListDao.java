/*
 * Caches like entries in table_like_list, each row tied to a self id, a share id and a segment
 * type and carrying the liker's user id and icon. saveLikes writes a batch inside one transaction
 * through insertLikes. getLikes reads the rows back through BaseDao.queryList, and
 * LikeListItemReader turns each row into a LikeListItem. deleteBySegment clears every share of one
 * segment for a self id.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.beldatix.mobile.core.sql.CursorTransferable;
import com.beldatix.mobile.db.BaseDao;
import com.belvaza.rest.entities.bbs.LikeListItem;

import java.util.ArrayList;
import java.util.List;

public class LikeListDao extends BaseDao {
	public static final String tableName = "table_like_list";
	public static final String selfIdColumn = "colum_selfId";
	public static final String userIdColumn = "colum_userId";
	public static final String shareIdColumn = "colum_shareId";
	public static final String iconColumn = "colum_icon";
	public static final String segmentTypeColumn = "colum_segmentType";

	/**
	 * Placeholders are bound in the order selfId, shareId, segmentType.
	 */
	private static final String selectByIdsSql = "select * from " + tableName + " where " + selfIdColumn + "=? and " + shareIdColumn+ "=? and " + segmentTypeColumn +"=?";

	private ContentValues buildValues(long selfId, long shareId, String segmentType, LikeListItem item) {
		ContentValues values = new ContentValues();
		values.put(selfIdColumn, selfId);
		values.put(userIdColumn, item.getUserId());
		values.put(shareIdColumn, shareId);
		values.put(iconColumn, item.getIcon());
		values.put(segmentTypeColumn, segmentType);
		return values;
	}

	public int deleteAll() {
		return getDatabase().delete(tableName, null, null);
	}
	
	/**
	 * A null database falls back to getDatabase. Passing a handle lets the delete run on a
	 * database where the caller has already begun a transaction, alongside insertLikes.
	 */
	public int deleteBySegment(long selfId,String segmentType,SQLiteDatabase database){
		if(database == null){
			database = getDatabase();
		}
		return database.delete(tableName,  selfIdColumn+"=? and " + segmentTypeColumn + "=?", new String[]{ String.valueOf(selfId),segmentType });
	}

	public List<LikeListItem> getLikes(long selfId, long shareId, String segment) {
		List<LikeListItem> list = new ArrayList<LikeListItem>();
		// queryList fills the list through the reader; an empty list means no row matched all
		// three keys.
		queryList(selectByIdsSql, list, new LikeListItemReader(), new String[]{ String.valueOf(selfId), String.valueOf(shareId),segment });
		return list;
	}

	/**
	 * All inserts commit together, because the transaction is marked successful before
	 * endTransaction.
	 */
	public void saveLikes(long selfId, long shareId, String segment, List<LikeListItem> items) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		insertLikes(selfId, shareId, segment, items, db);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * One insert per item, with no transaction of its own; the caller supplies one when needed.
	 */
	public void insertLikes(long selfId, long shareId, String segment, List<LikeListItem> items,SQLiteDatabase db){
		for (LikeListItem item : items) {
			db.insert(tableName, null, buildValues(selfId, shareId, segment, item));
		}
	}

	private class LikeListItemReader implements CursorTransferable<LikeListItem> {
		@Override
		public LikeListItem toObject(Cursor c) {
			LikeListItem item = new LikeListItem();
			item.setUserId(c.getLong(c.getColumnIndex(userIdColumn)));
			item.setIcon(c.getString(c.getColumnIndex(iconColumn)));
			// An item counts as having a custom avatar exactly when its stored icon is non-empty.
			item.setCustomAvatar(!TextUtils.isEmpty(item.getIcon()));
			return item;
		}
	}
}
