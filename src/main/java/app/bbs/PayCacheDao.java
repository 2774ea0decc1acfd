/*
 * Keeps per-day counts for each payment method in the pay_cache table. Each row is keyed by a
 * method id and a date string. A caller reads a count with getCount, then writes it with
 * updateCount, or with insertCount when no row exists yet. getTotalByDate sums one day across
 * methods, and deleteBefore prunes older days.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldatix.mobile.db.BaseDao;

public class PayCacheDao extends BaseDao{
	private static final String tableName = "pay_cache";
	private static final String payMethodIdColumn = "payMethodId";
	private static final String payMethodCountColumn = "payMethodCount";
	private static final String clickDateColumn = "clickDate";
	
	private SQLiteDatabase database;
	
	public PayCacheDao() {
		this.database = getDatabase();
	}
	
	public int deleteBefore(String date){
		String sql = clickDateColumn + "< ?";
		// Dates are compared as text, so only zero-padded, year-first strings make "<" mean an
		// earlier day.
		return database.delete(tableName, sql, new String[]{date});
	}
	
	public long insertCount(String payMethodId,String date,int count){
		ContentValues values = new ContentValues();
		values.put(payMethodIdColumn, payMethodId);
		values.put(clickDateColumn, date);
		values.put(payMethodCountColumn, count);
		// Adds a new row without checking for one already keyed by the same method and date.
		return database.insert(tableName, null, values);
	}
	
	public int getTotalByDate(String date){
		// With no matching rows SUM yields NULL, which getInt reads as 0; otherwise it adds every
		// method's count for that date, e.g. 3 and 5 give 8.
		Cursor c = database.rawQuery("select sum("+payMethodCountColumn+") from "+tableName+" where "+clickDateColumn+"=?", new String[]{date});
		int count = 0;
		if(c.moveToFirst()){
			count = c.getInt(0);
		}
		c.close();
		return count;
	}
	
	public int getCount(String payMethodId,String date){
		// Reads the first matching row, or 0 when the method has no row for that date.
		Cursor c = database.query(tableName, null, payMethodIdColumn + "=? and "+clickDateColumn+"=?", new String[]{String.valueOf(payMethodId),date}, null, null, null);
		int count = 0;
		if(c.moveToFirst()){
			count = c.getInt(c.getColumnIndex(payMethodCountColumn));
		}
		c.close();
		return count;
	}
	
	public int updateCount(String payMethodId,String date,int count){
		ContentValues values = new ContentValues();
		values.put(clickDateColumn, date);
		values.put(payMethodCountColumn, count);
		// Writes the date back with the same value it is matched on; a return of 0 means no row
		// exists yet for that method and date.
		int row = database.update(tableName, values, payMethodIdColumn+"=? and "+clickDateColumn+"=?", new String[]{String.valueOf(payMethodId),date});
		return row;
	}
}
