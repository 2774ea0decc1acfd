/*
 * Caches lists of forum posts in a local SQLite table, keyed by the owning self ID together with a
 * segment type, so each segment's list can be replaced and read back on its own. replaceList
 * writes a whole list inside one transaction. It first clears that key's rows and the matching
 * like rows held by LikeListDao, then inserts the new ones. queryList rebuilds BbsInfoResult
 * objects through the inner cursor reader. buildValues flattens each post into columns, storing
 * the topic list as a JSON string and keeping only the like flag and like count here, while the
 * individual like rows go to LikeListDao.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.core.sql.CursorTransferable;
import com.beldatix.mobile.db.BaseDao;
import com.belvaza.rest.entities.bbs.BbsInfoResult;
import com.belvaza.rest.entities.bbs.BbsTopicInfo;
import com.belvaza.rest.entities.bbs.LikeResult;

import java.util.ArrayList;
import java.util.List;

public class BbsListDao extends BaseDao {
	public static final String TABLE_NAME = "table_bbs_list_info";

	public static final String COLUMN_SELF_ID = "colum_selfId";
	public static final String COLUMN_USER_ID = "colum_userId";
	public static final String COLUMN_SHARE_ID = "colum_shareId";
	public static final String COLUMN_CUSTOM_AVATAR = "colum_customAvatar";
	public static final String COLUMN_ICON = "colum_icon";
	public static final String COLUMN_NAME = "colum_name";
	public static final String COLUMN_SCHOOL_NAME = "colum_schoolNmae";
	public static final String COLUMN_CONTENT = "colum_content";
	public static final String COLUMN_PHOTOS_PATH = "colum_photosPath";
	public static final String COLUMN_PHOTOS = "colum_photos";
	public static final String COLUMN_THUMBNAILS = "colum_thumbnails";
	public static final String COLUMN_TIME = "colum_time";
	public static final String COLUMN_REPLY = "colum_reply";
	public static final String COLUMN_SEX = "colum_sex";
	public static final String COLUMN_IS_LIKE = "colum_isLike";
	public static final String COLUMN_TOTAL_COUNT = "colum_totalCount";
	public static final String COLUMN_TYPE = "colum_type";
	public static final String COLUMN_SEGMENT_TYPE = "colum_segmentType";
	public static final String COLUMN_TOPIC = "colum_topic";


	/**
	 * Tab key strings; nothing in this class reads them, and segment types arrive as plain
	 * parameters.
	 */
	public static final String TAB_ALL = "all";
	public static final String TAB_SCHOOL = "school";
	public static final String TAB_HOT = "hot";

	/**
	 * Companion store for per-post like rows; replaceList hands it the same database handle so its
	 * deletes and inserts share the list's transaction.
	 */
	private LikeListDao likeStore;

	public BbsListDao() {
		likeStore = new LikeListDao();
	}

	/**
	 * Both filters are bound as strings, so selfId 42 and segment "hot" become the arguments "42"
	 * and "hot".
	 */
	public static final String SELECT_BY_SELF_AND_SEGMENT = "select * from " + TABLE_NAME + " where "
			+ COLUMN_SELF_ID + "=? and " + COLUMN_SEGMENT_TYPE + "=?";

	/**
	 * A null where clause removes every row, for all self IDs and segments; this method does not
	 * touch LikeListDao's data.
	 */
	public int deleteAll() {
		return this.getDatabase().delete(TABLE_NAME, null, null);
	}

	/**
	 * Removes one self ID's rows for one segment only; unlike replaceList, it leaves the like rows
	 * stored by LikeListDao in place.
	 */
	public int deleteBySelfAndSegment(long selfId, String segmentType) {
		return this.getDatabase().delete(TABLE_NAME,
				COLUMN_SELF_ID + "=? and " + COLUMN_SEGMENT_TYPE + "=?",
				new String[] { String.valueOf(selfId), segmentType });
	}

	/**
	 * Runs the self-and-segment select through BaseDao's queryList, which is given the reader that
	 * turns rows into objects; the list created here is the one returned, so the result is never
	 * null.
	 */
	public List<BbsInfoResult> queryList(final long selfId, final String segmentType) {
		List<BbsInfoResult> bbsList = new ArrayList<BbsInfoResult>();
		this.queryList(SELECT_BY_SELF_AND_SEGMENT, bbsList, new BbsInfoCursorReader(),
				new String[] { String.valueOf(selfId), segmentType });

		return bbsList;
	}

	/**
	 * Flattens one post into a row; getLikeList() must be non-null because its like flag and total
	 * count are read unconditionally, while its like rows are not stored here.
	 */
	private ContentValues buildValues(BbsInfoResult bbsInfo, long selfId, String segmentType) {
		ContentValues v = new ContentValues();
		 
		v.put(COLUMN_SELF_ID, selfId);
		v.put(COLUMN_USER_ID, bbsInfo.getUserId());
		v.put(COLUMN_SHARE_ID, bbsInfo.getId());
		v.put(COLUMN_CUSTOM_AVATAR, bbsInfo.getCustomAvatar());
		v.put(COLUMN_ICON, bbsInfo.getIcon());
		v.put(COLUMN_NAME, bbsInfo.getName());
		v.put(COLUMN_SCHOOL_NAME, bbsInfo.getSchoolName());
		v.put(COLUMN_CONTENT, bbsInfo.getContent());
		v.put(COLUMN_PHOTOS_PATH, bbsInfo.getPhotosPath());
		v.put(COLUMN_PHOTOS, bbsInfo.getPhotos());
		v.put(COLUMN_THUMBNAILS, bbsInfo.getThumbnails());
		v.put(COLUMN_TIME, bbsInfo.getTime());
		v.put(COLUMN_REPLY, bbsInfo.getReply());
		v.put(COLUMN_SEX, bbsInfo.getSex());
		v.put(COLUMN_IS_LIKE,bbsInfo.getLikeList().getIsLike());
		v.put(COLUMN_TOTAL_COUNT,bbsInfo.getLikeList().getTotalCount());
		v.put(COLUMN_TYPE, bbsInfo.getType());
		v.put(COLUMN_SEGMENT_TYPE, segmentType);
		// The topic list is stored as JSON text and parsed back with JSON.parseArray in the
		// reader, so the two formats must stay in step.
		v.put(COLUMN_TOPIC, JSON.toJSONString(bbsInfo.getTopic()));
		return v;
	}

	/**
	 * Replaces the cached list for one self ID and segment as one unit: if any step throws,
	 * endTransaction runs without setTransactionSuccessful and the earlier rows stay; an empty
	 * values list just clears that key.
	 */
	public void replaceList(final long selfId, List<BbsInfoResult> values, String segmentType) {
		SQLiteDatabase s = this.getDatabase();
		s.beginTransaction();
		try {

		// 只删除segmentType对应的数据
		s.delete(TABLE_NAME, COLUMN_SELF_ID + "=? and " + COLUMN_SEGMENT_TYPE + "=?",
				new String[] { String.valueOf(selfId), segmentType });
		// Like rows for the segment are cleared in the same transaction, so they cannot outlive
		// the posts removed above.
		likeStore.deleteBySegment(selfId, segmentType, s);
		for (BbsInfoResult i : values) {
			s.insert(TABLE_NAME, null, buildValues(i, selfId, segmentType));
			// Each post's like rows are stored under its ID and the segment, the same key the post
			// row itself uses.
			likeStore.insertLikes(selfId, i.getId(), segmentType, i.getLikeList().getRows(),s);
		}

		// Marking success must be the last step in the try, because endTransaction in finally
		// commits only when this call has run.
		s.setTransactionSuccessful();
		} finally {
			s.endTransaction();
		}
	}

	/**
	 * Maps one cursor row back to a BbsInfoResult by column name; the rebuilt like info carries
	 * only the flag and count, since the individual like rows live in LikeListDao.
	 */
	private class BbsInfoCursorReader implements CursorTransferable<BbsInfoResult> {
		public BbsInfoResult toObject(Cursor cursor) {
			BbsInfoResult bbsInfo = new BbsInfoResult();
			bbsInfo.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
			bbsInfo.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_SHARE_ID)));
			// Boolean columns are stored as 1/0 by ContentValues.
			bbsInfo.setCustomAvatar(cursor.getInt(cursor
					.getColumnIndex(COLUMN_CUSTOM_AVATAR)) != 0);
			bbsInfo.setIcon(cursor.getString(cursor.getColumnIndex(COLUMN_ICON)));
			bbsInfo.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
			bbsInfo.setSchoolName(cursor.getString(cursor.getColumnIndex(COLUMN_SCHOOL_NAME)));
			bbsInfo.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
			bbsInfo.setPhotosPath(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTOS_PATH)));
			bbsInfo.setPhotos(cursor.getString(cursor.getColumnIndex(COLUMN_PHOTOS)));
			bbsInfo.setThumbnails(cursor.getString(cursor.getColumnIndex(COLUMN_THUMBNAILS)));
			bbsInfo.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));
			bbsInfo.setReply(cursor.getLong(cursor.getColumnIndex(COLUMN_REPLY)));
			bbsInfo.setSex(cursor.getString(cursor.getColumnIndex(COLUMN_SEX)));
			bbsInfo.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE)));
			LikeResult likeList = new LikeResult();
			likeList.setIsLike(cursor.getInt(cursor.
					getColumnIndex(COLUMN_IS_LIKE)) != 0);
			likeList.setTotalCount(cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_COUNT)));
			bbsInfo.setLikeList(likeList);
			bbsInfo.setTopic(JSON.parseArray(cursor.getString(cursor.
					getColumnIndex(COLUMN_TOPIC)), BbsTopicInfo.class));
			return bbsInfo;
		}
	}
}
