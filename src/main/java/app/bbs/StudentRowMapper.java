/*
 * Turns the current row of a t_student cursor into a new UserInfo, reading every column named in
 * StudentDao, including gid, status and icon. It only reads values and never moves the cursor, so
 * the caller must position it first. A cursor missing any of these columns makes
 * getColumnIndexOrThrow throw, which is why it pairs with SELECT * or stu.* queries.
 */
package app.bbs;

import android.database.Cursor;

import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.mobile.core.sql.CursorTransferable;

public class StudentRowMapper implements CursorTransferable<UserInfo>{

	@Override
	public UserInfo toObject(Cursor cursor) {
		UserInfo info = new UserInfo();
		info.setGroupFlag(cursor.getLong(cursor
                .getColumnIndexOrThrow(StudentDao.groupIdColumn)));
		info.setStuId(cursor.getString(cursor
                .getColumnIndexOrThrow(StudentDao.stuIdColumn)));
		info.setID(cursor.getLong(cursor
                .getColumnIndexOrThrow(StudentDao.idColumn)));
		info.setName(cursor.getString(cursor
                .getColumnIndexOrThrow(StudentDao.nameColumn)));
		info.setShortName(cursor.getString(cursor
                .getColumnIndexOrThrow(StudentDao.shortNameColumn)));
		info.setSex(cursor.getString(cursor
                .getColumnIndexOrThrow(StudentDao.sexColumn)));
		// Any non-zero integer reads as true, so 1 and 2 both mean set.
		info.setCustomAvatar(cursor.getInt(cursor
                .getColumnIndexOrThrow(StudentDao.customAvatarColumn)) != 0);
		info.setRegedit(cursor.getInt(cursor
                .getColumnIndexOrThrow(StudentDao.regeditColumn)) != 0);
		info.setTelPhone(cursor.getInt(cursor
                .getColumnIndexOrThrow(StudentDao.telPhoneColumn)) !=0);
		info.setTelNum(cursor.getString(cursor
                .getColumnIndexOrThrow(StudentDao.telNumColumn)));
		info.setPersionSignature(cursor.getString(cursor
				.getColumnIndexOrThrow(StudentDao.signatureColumn)));
		info.setType(cursor.getInt(cursor
                .getColumnIndexOrThrow(StudentDao.typeColumn)));
		info.setTime(cursor.getLong(cursor
                .getColumnIndexOrThrow(StudentDao.timeColumn)));
		// status lands in newAdd, the same field insertStudent writes back to this column.
		info.setNewAdd(cursor.getInt(cursor
                .getColumnIndexOrThrow(StudentDao.statusColumn)));
		info.setIcon(cursor.getString(cursor
		        .getColumnIndexOrThrow(StudentDao.iconColumn)));
		return info;
	}

}
