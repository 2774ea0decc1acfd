/*
 * Caches contact profiles in the im_user_info SQLite table, keyed by the userId column, with the
 * time of each write in updateDate. saveUsers inserts or updates a batch inside one transaction.
 * isStale tells a caller whether a user's row is missing or more than a day old, and getUser reads
 * a row back or returns a profile that holds only the id.
 */
package app.im.userdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldatix.mobile.core.sql.CursorTransferable;
import com.beldatix.mobile.db.BaseDao;
import com.belvaza.imnew.model.ContactProfile;

import java.util.Calendar;
import java.util.List;

public class UserInfoDao extends BaseDao {

	private SQLiteDatabase database;

	private static final String TABLE_NAME = "im_user_info";
	private static final String ID = "id";
	private static final String USER_ID = "userId";
	private static final String USER_NAME = "userName";
	private static final String NICK_NAME = "nickName";
	private static final String SEX = "sex";
	private static final String CUSTOM_PIC = "customPic";
	private static final String CUSTOMER_ID = "customerId";
	private static final String CUSTOMER_NAME = "customerName";
	private static final String UPDATE_DATE = "updateDate"; //缓存的更新日期，每隔一天更新一次

	public UserInfoDao() {
		super();
		// The database is taken once from BaseDao and reused by every query in this class.
		database = getDatabase();
	}

	/**
	 * True when at least one row has this userId.
	 */
	public boolean hasUser(String userId) {
		Cursor c = database.query(TABLE_NAME, null, USER_ID + "=?", new String[] { userId }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public void saveUsers(List<ContactProfile> users) {
		// The whole batch shares one transaction and one timestamp; if anything throws, the
		// exception is printed, and endTransaction rolls back every row because
		// setTransactionSuccessful was not reached.
		database.beginTransaction();
		try {
			long timestamp = Calendar.getInstance().getTimeInMillis();
			for (ContactProfile user : users) {
				ContentValues values = new ContentValues();
				values.put(USER_ID, user.getName());
				values.put(USER_NAME, user.getRemark());
				values.put(NICK_NAME, user.getNickname());
				values.put(SEX, user.getPhone());
				values.put(CUSTOM_PIC, user.getEmail());
				values.put(CUSTOMER_ID, user.getCompany());
				values.put(CUSTOMER_NAME, user.getTitle());
				values.put(UPDATE_DATE, timestamp);
				// Rows that already exist are updated and missing ones are inserted; a repeated id
				// within the same batch updates the row inserted earlier in this transaction.
				if (hasUser(user.getName())) {
					database.update(TABLE_NAME, values, USER_ID + "=?", new String[] { user.getName() });
				} else {
					database.insert(TABLE_NAME, null, values);
				}
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	// 缓存是否已过期，只加载一天的缓存，一天之后重新加载
	public boolean isStale(String userId) {
		// The cutoff is now minus 86,400,000 ms; for example, a row written 25 hours ago has an
		// updateDate below the cutoff, so no row matches and the user counts as stale.
		long expired = Calendar.getInstance().getTimeInMillis() - 24 * 60 * 60 * 1000;
		Cursor c = database.query(TABLE_NAME, null, USER_ID + "=? and " + UPDATE_DATE + " > ?", new String[] { userId, String.valueOf(expired) }, null, null, null);
		try {
			// A user with no row at all also counts as stale.
			return !c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * Never returns null: an unknown id gives a new profile with only its name set to that id.
	 */
	public ContactProfile getUser(String userId) {
		Cursor c = database.query(TABLE_NAME, null, USER_ID + "=?", new String[] { userId }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return new UserInfoMapper().toObject(c);
			} else {
				ContactProfile user = new ContactProfile();
				user.setName(userId);
				return user;
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Maps the cursor row at its current position into a ContactProfile, finding each column by
	 * name.
	 */
	private class UserInfoMapper implements CursorTransferable<ContactProfile> {

		@Override
		public ContactProfile toObject(Cursor cursor) {
			ContactProfile user = new ContactProfile();
			user.setName(cursor.getString(cursor.getColumnIndex(UserInfoDao.USER_ID)));
			user.setRemark(cursor.getString(cursor.getColumnIndex(UserInfoDao.USER_NAME)));
			user.setCompany(cursor.getString(cursor.getColumnIndex(UserInfoDao.USER_ID)));
			user.setNickname(cursor.getString(cursor.getColumnIndex(UserInfoDao.NICK_NAME)));
			user.setPhone(cursor.getString(cursor.getColumnIndex(UserInfoDao.SEX)));
			user.setEmail(cursor.getString(cursor.getColumnIndex(UserInfoDao.CUSTOM_PIC)));
			user.setCompany(cursor.getString(cursor.getColumnIndex(UserInfoDao.CUSTOMER_ID)));
			user.setTitle(cursor.getString(cursor.getColumnIndex(UserInfoDao.CUSTOMER_NAME)));
			return user;
		}

	}
}
