/*
 * Keeps one version number per id in the s_data_version table. It reads a row back through a
 * private Cursor mapper, inserts a new row stamped with the current time, and overwrites the
 * version of an existing id.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;

import com.beldatix.mobile.client.pojo.DataVersion;
import com.beldatix.mobile.core.sql.CursorTransferable;
import com.beldatix.mobile.core.util.NumberGenerator;
import com.beldatix.mobile.db.BaseDao;

public class DataVersionDao extends BaseDao {

	private static final String TABLE_NAME = "s_data_version";

	/** SQL */
	private static final String SQL_SELECT_BY_ID = "select * from " + TABLE_NAME + "" +
			" where id=?";

    /** SQL */
	private static final String SQL_UPDATE_VERSION = "update " + TABLE_NAME + "" +
			" set version=?" + " where id=?";

	private final DataVersionCursorMapper mapper = new DataVersionCursorMapper();

	/**
	 * 定位{@link DataVersion}
	 */
	public DataVersion getDataVersion(int id) {
		return queryFirst(SQL_SELECT_BY_ID, mapper, new String[] { String.valueOf(id) });
	}

	/**
	 * 插入数据
	 * @param id
	 * @param version
	 * @param summary
	 */
	public void insertVersion(int id, int version, String summary){
		// Negative versions are rejected before anything is written; 0 is allowed.
		if(version<0) {
            throw new IllegalArgumentException("version not negative.");
        }
		
		ContentValues values = new ContentValues();
		values.put("id",id);
		values.put("summary",summary);
		values.put("create_time",NumberGenerator.currentTime());
		values.put("version",version);
		getDatabase().insert(TABLE_NAME, null, values);
	}

	/**
	 * 无条件更新版本。
	 * @param id
	 * @param version
	 */
	public void updateVersion(int id, int version) {
		// Sets the version without checking the old value or whether the row exists; when there is
		// no row for the id, nothing changes.
		execSqlWithArgs(SQL_UPDATE_VERSION, new Object[] { version,
				id });
	}

    /**
	 * 映射器
	 */
	private class DataVersionCursorMapper implements
			CursorTransferable<DataVersion> {

		@Override
		public DataVersion toObject(Cursor cursor) {
			DataVersion version = new DataVersion();
			
			// The row id goes to setDataVersion, the create time to setUpdateTime and the version
			// column to setFormatVersion.
			return version.setDataVersion(cursor.getInt(cursor.getColumnIndex("ID")))
						.setUpdateTime(cursor.getLong(cursor.getColumnIndex("CREATE_TIME")))
						.setFormatVersion(cursor.getInt(cursor.getColumnIndex("VERSION")));
		}

	}

}
