/*
 * Keeps one name string per integer id in the s_pub_cache table. The first save for an id inserts
 * a row whose create and update times are equal. Later saves rewrite only the name and the update
 * time. saveCache chooses between the two by calling findById first, which runs selectSql through
 * the nested mapper.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;

import com.beldatix.mobile.core.sql.CursorTransferable;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.NumberGenerator;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.mobile.db.BaseDao;
import com.belvaza.rest.entities.PubCacheData;

/**
 * 缓存数据操作类
 */
public class PubCacheDao extends BaseDao {

	private final String selectSql = "select * from s_pub_cache where id = ?";
	private PubCacheMapper mapper = new PubCacheMapper();
	
	
	public PubCacheDao() {
		
	}
	
	//--------------------------------------- 内部方法 ---------------------------------
	
	private final String updateSql = "update s_pub_cache set name=?, update_time=? where id=?";
	
	private void insertCache(int userId, String name) {
		long now = NumberGenerator.getCurrentTime();
		ContentValues values = new ContentValues();
		values.put("id", userId);
		values.put("name", name);
		values.put("create_time", now);
		values.put("update_time", now);
		this.getDatabase().insert("s_pub_cache", null, values);
	}
	
	private void updateCache(int id, String pubName) {
		Object [] params = {pubName, NumberGenerator.getCurrentTime(), id};
		this.execSqlWithArgs(updateSql, params);
	}
	//-----------------------------------------------------------------------------------
	
	/**
	 * 清空所有缓存数据
	 */
	public void clearAll() {
		getDatabase().delete("s_pub_cache", null, null);
	}
	
	public PubCacheData findById(int id) {
		String [] args = {String.valueOf(id)};
		return this.queryFirst(selectSql, mapper, args);
	}

	/**
	 * Empty names are logged and dropped, so an existing row is never overwritten with an empty
	 * value. Otherwise the lookup followed by an insert or update works as an upsert keyed by id.
	 */
	public void saveCache(int id, String name) {
		if (StringUtils.isEmpty(name)) {
			LogUtils.logDebug("........... 不能存储空数据");
			return;
		}
		PubCacheData pcd = findById(id);
		if (null == pcd) {
			insertCache(id, name);
		} else {
			updateCache(id, name);
		}
	}

	class PubCacheMapper implements CursorTransferable<PubCacheData> {

		@Override
		public PubCacheData toObject(Cursor cursor) {
			PubCacheData data = new PubCacheData();
			data.id = cursor.getInt(cursor.getColumnIndex("ID"));
			data.createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
			data.updateTime = cursor.getLong(cursor.getColumnIndex("UPDATE_TIME"));
			// The stored name column is returned in jsonData, so callers read the cached string
			// from that field.
			data.jsonData = cursor.getString(cursor.getColumnIndex("NAME"));
			return data;
		}
	}

}
