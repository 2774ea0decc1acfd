/*
 * Keeps text values by key in the h5_cache table and stamps each write with a formatted save time.
 * A single lazily created instance holds the database handle. save always inserts a new row, so a
 * caller that wants one row per key checks exists first and then calls updateValue instead. Keys
 * are matched without regard to the stored user id.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldatix.mobile.db.BaseDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class H5CacheDao extends BaseDao {

	private static final String tableName = "h5_cache";
	private static final String idColumn = "id";
	private static final String userIdColumn = "user_id";
	private static final String keyColumn = "h5_key";
	private static final String valueColumn = "h5_value";
	private static final String saveTimeColumn = "save_time";
	private static H5CacheDao instance;
	/**
	 * Fixed-width, year-first fields, so stored save times sort as text in time order.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	private SQLiteDatabase database;
	
	private H5CacheDao(){
		this.database = getDatabase();
	}
	
	/**
	 * The first call creates the instance and later calls reuse it.
	 */
	public static H5CacheDao getInstance(){
		if(null == instance){
			instance = new H5CacheDao();
		}
		return instance;
	}
	
	public int deleteAll(){
		return database.delete(tableName, null, null);
	}
	
	public int deleteByKey(String key){
		return database.delete(tableName, keyColumn + "= ?", new String[]{key});
	}
	
	public long save(long userId,String key,String value){
		ContentValues values = new ContentValues();
		values.put(userIdColumn, userId);
		values.put(keyColumn, key);
		values.put(valueColumn, value);
		values.put(saveTimeColumn, dateFormat.format(Calendar.getInstance().getTime()));
		return database.insert(tableName, null, values);
	}
	
	public boolean exists(String key){
		// All columns are fetched only to count the matches.
		Cursor c = database.query(tableName, null, keyColumn+"=?", new String[] { key }, null, null, null);
		boolean exits = c.getCount() > 0;
		c.close();
		return exits;
	}
	
	/**
	 * Returns an empty string when no row matches, and the first row's value when several rows
	 * share the key.
	 */
	public String getValue(String key){
		String value = "";
		Cursor c = database.query(tableName, new String[]{ valueColumn }, keyColumn+"=?", new String[] { key }, null, null, null);
		if(c.getCount() > 0 && c.moveToFirst()){
			value = c.getString(c.getColumnIndex(valueColumn));
		}
		c.close();
		return value;
	}
	
	/**
	 * Rewrites the value and the save time on every row with this key and returns how many rows
	 * changed.
	 */
	public int updateValue(String key,String value){
		ContentValues values = new ContentValues();
		values.put(valueColumn, value);
		values.put(saveTimeColumn, dateFormat.format(Calendar.getInstance().getTime()));
		return database.update(tableName, values, keyColumn+"=?", new String[] { key });
	}
}
