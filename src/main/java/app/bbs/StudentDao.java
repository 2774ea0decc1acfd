/*
 * Stores and reads per-user student records in the t_student SQLite table, where rows are keyed by
 * id, stuId, gid (group) and userid, and turns them into UserInfo objects. The database handle
 * comes from BaseDao once in the constructor and is reused by every method. List and count queries
 * go through the inherited queryList with the shared StudentRowMapper, which reads every column.
 * The single-record lookups read their cursors by hand and skip some columns. Boolean flags are
 * written as 1 or 0 and read back with any non-zero value as true.
 */
package app.bbs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.beldatix.common.utils.DebugUtil;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class StudentDao extends BaseDao {
    
    /**
     * Set once in the constructor from BaseDao.getDatabase; every query, update and transaction
     * here runs on it.
     */
    private SQLiteDatabase db;
    
    //表名
    public static final String tableName = "t_student";
    
    /**
     * Row id of the student; hasStudent, updateStatus, queryById and findStuIdById match on this
     * column, not on stuId.
     */
    public static final String idColumn = "id";
    
    public static final String stuIdColumn = "stuId";
    
    /**
     * Group id; the same student may appear once per group for a user, so many lookups also filter
     * on this.
     */
    public static final String groupIdColumn = "gid";
    
    public static final String userIdColumn = "userid";
    
    public static final String nameColumn = "name";
    
    public static final String sexColumn = "sex";
    
    public static final String shortNameColumn = "shortName";
    
    public static final String customAvatarColumn = "isCustomAvatar";
    
    /**
     * Stored as 1 or 0; sorting it DESC puts registered rows (1) before the others.
     */
    public static final String regeditColumn = "isRegedit";
    
    public static final String telNumColumn = "telNum";
    
    public static final String signatureColumn = "persionSignature";
    
    public static final String typeColumn = "type";
    
    public static final String telPhoneColumn = "isTelPhone";
    
    /**
     * Milliseconds from System.currentTimeMillis, stamped by insertStudent and updateStudent;
     * getLastTime reads the largest value.
     */
    public static final String timeColumn = "time";
    
    /**
     * Written from UserInfo.getNewAdd and read back into setNewAdd; countByGroup matches 1 and
     * updateUnviewedStatus resets it to 0.
     */
    public static final String statusColumn = "status";
    
    public static final String iconColumn = "icon";
    
    /**
     * Bind order is status, gid, userid, which is the order updateUnviewedStatus passes as {0,
     * groupId, userId}.
     */
    private static final String updateStatusSql = String.format(
        "UPDATE %s SET %s=? WHERE %s=? AND %s=?", tableName, statusColumn,
        groupIdColumn, userIdColumn);
    
    /**
     * Bind order is userid, gid, status; countByGroup and updateUnviewedStatus both pass status 1.
     */
    private static final String selectByGroupStatusSql = String.format(
        "SELECT * FROM %s WHERE %s=? AND %s=? AND %s=? ORDER BY %s DESC",
        tableName, userIdColumn, groupIdColumn, statusColumn, regeditColumn);
    
    /**
     * In LIKE, '_' matches exactly one character, so 'm_%' drops any stuId that starts with m
     * followed by at least one more character, e.g. m7 or mab, but keeps a bare m. The first
     * placeholder is the id column.
     */
    private static final String selectByIdUserSql = String.format(
        "SELECT * FROM %s WHERE %s=? and %s=? and %s not like %s ",
        tableName, idColumn, userIdColumn, stuIdColumn, "'m_%'");
    
    /**
     * Shared by every queryList call here; it has no fields, and it needs SELECT * or stu.* rows
     * because it reads all columns.
     */
    public final static StudentRowMapper rowMapper = new StudentRowMapper();
    
    /**
     * Registered rows first, then by shortName in ascending order.
     */
    private static final String selectByUserSql = String.format(
        "SELECT * FROM %s WHERE %s=? ORDER BY %s DESC, %s ASC", tableName,
        userIdColumn, regeditColumn, shortNameColumn);
    
    private static final String selectByUserGroupSql = String.format(
        "SELECT * FROM %s WHERE %s=? AND %s=? ORDER BY %s DESC", tableName,
        userIdColumn, groupIdColumn, regeditColumn);
    
    /**
     * Pairs a recent-contacts row with a student when cont.stuId equals the student's id column
     * and both share the userid; only student columns come back, newest lastContactTime first.
     */
    private static final String selectRecentContactsSql = String
        .format(
            "SELECT stu.* FROM %s AS cont, %s AS stu WHERE cont.%s=stu.%s AND cont.%s=stu.%s AND cont.%s =? ORDER BY cont.%s DESC",
            "t_recentcontacts", tableName,
            "stuId", idColumn,
            "userid", userIdColumn,
            "userid",
            "lastContactTime");
    
    /**
     * Same join, but cont.stuId is compared with the student's stuId column instead of id.
     */
    private static final String selectRecentContactsByStuSql = String
        .format(
            "SELECT stu.* FROM %s AS cont, %s AS stu WHERE cont.%s=stu.%s AND cont.%s=stu.%s AND cont.%s =? ORDER BY cont.%s DESC",
            "t_recentcontacts", tableName,
            "stuId", stuIdColumn,
            "userid", userIdColumn,
            "userid",
            "lastContactTime");
    
    /**
     * GROUP BY id folds rows that share an id, such as one student in two groups, into one row;
     * SQLite takes the other columns from one of those rows, so gid and status follow that row.
     * The second placeholder filters isRegedit.
     */
    private static final String selectGroupedSql = String
        .format(
            "SELECT * FROM %s WHERE %s=? AND %s=? GROUP BY %s ORDER BY %s ASC",
            tableName, userIdColumn, regeditColumn, idColumn, shortNameColumn);
    
    public StudentDao() {
        db = getDatabase();
    }
    
    /**
     * 不表示组 返回学生信息
     */
    public UserInfo findUserInfo(Long stuId, long useId) {
        // Always returns a UserInfo, never null: on no match the caller gets a new empty object,
        // and on an exception one filled up to the failing column, so check its id or stuId to
        // detect a miss. gid, status and icon are not read here.
        UserInfo minfo = new UserInfo();
        Cursor cursor = null;
        try {
            
            // Limit "1" with no ORDER BY keeps a single match; if the student is in several
            // groups, which row comes back is not fixed.
            cursor = db.query(tableName, new String[] {"*"},
                stuIdColumn + "=? and " + userIdColumn + " = ? ",
                new String[] {String.valueOf(stuId), String.valueOf(useId)},
                null, null, null, "1");
            
            // A fresh cursor sits before the first row, so isFirst is false and moveToFirst runs;
            // getCount then guards the empty result, where reading a column would throw.
            if (cursor != null && !cursor.isFirst()) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    minfo.setID(cursor.getLong(cursor
                        .getColumnIndexOrThrow(StudentDao.idColumn)));
                    minfo.setStuId(cursor.getString(cursor
                        .getColumnIndexOrThrow(StudentDao.stuIdColumn)));
                    
                    minfo.setName(cursor.getString(cursor
                        .getColumnIndexOrThrow(StudentDao.nameColumn)));
                    minfo
                        .setShortName(cursor.getString(cursor
                            .getColumnIndexOrThrow(StudentDao.shortNameColumn)));
                    minfo.setSex(cursor.getString(cursor
                        .getColumnIndexOrThrow(StudentDao.sexColumn)));
                    // Any non-zero integer maps to true, 0 to false.
                    minfo.setCustomAvatar(cursor.getInt(cursor
                        .getColumnIndexOrThrow(StudentDao.customAvatarColumn)) == 0 ? false
                        : true);
                    minfo.setRegedit(cursor.getInt(cursor
                        .getColumnIndexOrThrow(StudentDao.regeditColumn)) == 0 ? false
                        : true);
                    minfo.setTelPhone(cursor.getInt(cursor
                        .getColumnIndexOrThrow(StudentDao.telPhoneColumn)) == 0 ? false
                        : true);
                    minfo.setTelNum(cursor.getString(cursor
                        .getColumnIndexOrThrow(StudentDao.telNumColumn)));
                    minfo
                        .setPersionSignature(cursor.getString(cursor
                            .getColumnIndexOrThrow(StudentDao.signatureColumn)));
                    minfo.setType(cursor.getInt(cursor
                        .getColumnIndexOrThrow(StudentDao.typeColumn)));
                    minfo.setTime(cursor.getLong(cursor
                        .getColumnIndexOrThrow(StudentDao.timeColumn)));
                }
            }
        } catch (Exception e) {
            DebugUtil.logError("getUserInfo", e.getMessage());
        } finally {
            // Runs in finally, so it is reached on both the normal path and after a logged
            // exception.
            closeCursor(cursor);
        }
        return minfo;
    }

    /**
     * The stuId argument is bound to the id column. Returns the first mapped match or a new empty
     * UserInfo, never null, so callers cannot tell a miss from a blank record except by its
     * fields.
     */
    public UserInfo findFirstUserInfo(Long stuId, long useId) {
        List<UserInfo> arrays = new ArrayList<UserInfo>();
        queryList(selectByIdUserSql, arrays, rowMapper,  new String[] {String.valueOf(stuId), String.valueOf(useId)});
        if (arrays.size() > 0) {
            return arrays.get(0);
        } else {
            return new UserInfo();
        }
    }
    
    /**
     * 表示组 返回学生信息
     */
    @Deprecated
    public UserInfo getUserInfoWithGroup(Long stuId, long useId) {
        // Same lookup, limit and empty-result rules as findUserInfo, but also copies gid into the
        // group flag.
        UserInfo minfo = new UserInfo();
        Cursor cursor = null;
        try {
            
            cursor = db.query(tableName, new String[] {"*"},
                stuIdColumn + "=? and " + userIdColumn + " = ? ",
                new String[] {String.valueOf(stuId), String.valueOf(useId)},
                null, null, null, "1");
            
            if (cursor != null && !cursor.isFirst()) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    minfo.setID(cursor.getLong(cursor
                        .getColumnIndexOrThrow(StudentDao.idColumn)));
                    minfo.setStuId(cursor.getString(cursor
                        .getColumnIndexOrThrow(StudentDao.stuIdColumn)));
                    
                    minfo.setName(cursor.getString(cursor
                        .getColumnIndexOrThrow(StudentDao.nameColumn)));
                    minfo.setGroupFlag(cursor.getLong(cursor
                        .getColumnIndexOrThrow(StudentDao.groupIdColumn)));
                    
                    minfo
                        .setShortName(cursor.getString(cursor
                            .getColumnIndexOrThrow(StudentDao.shortNameColumn)));
                    minfo.setSex(cursor.getString(cursor
                        .getColumnIndexOrThrow(StudentDao.sexColumn)));
                    minfo.setCustomAvatar(cursor.getInt(cursor
                        .getColumnIndexOrThrow(StudentDao.customAvatarColumn)) == 0 ? false
                        : true);
                    minfo.setRegedit(cursor.getInt(cursor
                        .getColumnIndexOrThrow(StudentDao.regeditColumn)) == 0 ? false
                        : true);
                    minfo.setTelPhone(cursor.getInt(cursor
                        .getColumnIndexOrThrow(StudentDao.telPhoneColumn)) == 0 ? false
                        : true);
                    minfo.setTelNum(cursor.getString(cursor
                        .getColumnIndexOrThrow(StudentDao.telNumColumn)));
                    minfo
                        .setPersionSignature(cursor.getString(cursor
                            .getColumnIndexOrThrow(StudentDao.signatureColumn)));
                    minfo.setType(cursor.getInt(cursor
                        .getColumnIndexOrThrow(StudentDao.typeColumn)));
                    minfo.setTime(cursor.getLong(cursor
                        .getColumnIndexOrThrow(StudentDao.timeColumn)));
                }
            }
        } catch (Exception e) {
            DebugUtil.logError("getUserInfo", e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return minfo;
    }
    
    /**
     * gid and userid come from the arguments, not from info. time is stamped with the current
     * clock and status takes info.getNewAdd. Returns the new row id, or -1 when
     * SQLiteDatabase.insert fails, for example if a constraint rejects the row.
     */
    public long insertStudent(UserInfo info, long gid, long userId) {
        ContentValues values = new ContentValues();
        values.put(idColumn, info.getID());
        values.put(stuIdColumn, info.getStuId());
        values.put(groupIdColumn, gid);
        values.put(userIdColumn, userId);
        values.put(nameColumn, info.getName());
        values.put(shortNameColumn, info.getShortName());
        values.put(sexColumn, info.getSex());
        values.put(customAvatarColumn, info.isCustomAvatar() ? 1 : 0);
        values.put(regeditColumn, info.isRegedit() ? 1 : 0);
        values.put(telNumColumn, info.getTelNum());
        values.put(signatureColumn, info.getPersionSignature());
        values.put(typeColumn, info.getType());
        values.put(telPhoneColumn, info.isTelPhone() ? 1 : 0);
        values.put(timeColumn, System.currentTimeMillis());
        values.put(statusColumn, info.getNewAdd());
        values.put(iconColumn, info.getIcon());
        return db.insert(tableName, null, values);
    }

    /**
     * Counts status-1 rows of the group by mapping them all and taking the list size, so cost
     * grows with the number of matches.
     */
    public int countByGroup(Long userId, Long groupId) {
        List<UserInfo> result = new ArrayList<UserInfo>();
        queryList(selectByGroupStatusSql,result,rowMapper,new String[] {userId.toString(), String.valueOf(groupId),String.valueOf(1)});
        return result.size();
    }

    /**
     * Every student of the user in one group, registered ones first.
     */
    public List<UserInfo> listByUserGroup(Long userId, Long groupId) {
        List<UserInfo> result = new ArrayList<UserInfo>();
        queryList(selectByUserGroupSql,result,rowMapper,new String[] {userId.toString(), String.valueOf(groupId)});
        return result;
    }

    /**
     * Every row of the user across all groups, so a student in two groups appears twice.
     */
    public List<UserInfo> listByUser(Long userId) {
        List<UserInfo> result = new ArrayList<UserInfo>();
        queryList(selectByUserSql, result, rowMapper, new String[] { userId.toString() });
        return result;
    }
    
    /**
     * Finds rows by stuId, group and user and overwrites the profile fields and time; stuId, gid,
     * userid and status stay as they are, while id is rewritten from info. Returns the affected
     * row count, 0 when nothing matched.
     */
    public long updateStudent(UserInfo info, long groupId, Long userId) {
        ContentValues values = new ContentValues();
        values.put(idColumn, info.getID());
        values.put(nameColumn, info.getName());
        values.put(shortNameColumn, info.getShortName());
        values.put(sexColumn, info.getSex());
        values.put(customAvatarColumn, info.isCustomAvatar() ? 1 : 0);
        values.put(regeditColumn, info.isRegedit() ? 1 : 0);
        values.put(telNumColumn, info.getTelNum());
        values.put(signatureColumn, info.getPersionSignature());
        values.put(typeColumn, info.getType());
        values.put(telPhoneColumn, info.isTelPhone() ? 1 : 0);
        values.put(timeColumn, System.currentTimeMillis());
        values.put(iconColumn, info.getIcon());
        return db.update(tableName, values, stuIdColumn + "=? and " + groupIdColumn+"=? and "+userIdColumn+"=?", new String[] {
            String.valueOf(info.getStuId()),String.valueOf(groupId),String.valueOf(userId)});
    }
    
    /**
     * Matches by id and user in every group, setting status together with the signature from info.
     * Returns the number of rows changed.
     */
    public long updateStatus(Long userId, UserInfo info, int status) {
        ContentValues values = new ContentValues();
        values.put(statusColumn, status);
        values.put(StudentDao.signatureColumn, info.getPersionSignature());
        return db.update(tableName, values, idColumn + "=? and " + userIdColumn
            + "=?", new String[] {String.valueOf(info.getID()), String.valueOf(userId)});
    }
    
    /**
     * True if at least one row has this id for the user; a query exception is logged and reported
     * as false.
     */
    public boolean hasStudent(long id, Long userId) {
        Cursor cursor = null;
        boolean flag = false;
        try {
            String where = idColumn + "=? and " + userIdColumn + "=?";
            cursor = db.query(tableName, new String[] {idColumn}, where,
                new String[] {String.valueOf(id), String.valueOf(userId)},
                null, null, null);
            if (cursor != null && !cursor.isFirst()) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            DebugUtil.logError("checkExits", e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return flag;
    }
    
    /**
     * Same check as hasStudent, but keyed on stuId, group and user.
     */
    public boolean hasStudentInGroup(Long groupId, String stuId, Long userId) {
        Cursor cursor = null;
        boolean flag = false;
        try {
            String where = stuIdColumn + "=? and " + groupIdColumn +"=? and " + userIdColumn + "=?";
            cursor = db.query(tableName, new String[] {stuIdColumn}, where,
                new String[] {String.valueOf(stuId), String.valueOf(groupId), String.valueOf(userId)},
                null, null, null);
            if (cursor != null && !cursor.isFirst()) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            DebugUtil.logError("checkExits", e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return flag;
    }
    
    /**
     * True when at least one row was removed; the match uses id and group only, so matching rows
     * of every user are deleted.
     */
    public boolean deleteByIdGroup(int id, long gid) {
        boolean flag = false;
        int effects = 0;
        String where = idColumn + "=? and " + groupIdColumn + "=?";
        effects = db.delete(tableName, where,
            new String[] {String.valueOf(id), String.valueOf(gid)});
        if (effects > 0) {
            flag = true;
        }
        return flag;
    }
    
    /**
     * Removes all students of one group for one user.
     */
    public boolean deleteByGroupUser(long userId, long gid) {
        boolean flag = false;
        int effects = 0;
        String where = groupIdColumn + "=? and " + userIdColumn + "=?";
        effects = db.delete(tableName, where,
            new String[] {String.valueOf(gid), String.valueOf(userId)});
        if (effects > 0) {
            flag = true;
        }
        return flag;
    }
    
    /**
     * Removes one student from one group of one user; true if any row went.
     */
    public boolean deleteByUserGroupStu(long userId, long gid, long stuId) {
        boolean flag = false;
        int effects = 0;
        String where = userIdColumn + "=? and " + groupIdColumn + "=? and " + stuIdColumn+"=?";
        effects = db.delete(tableName, where,
            new String[] {String.valueOf(userId), String.valueOf(gid), String.valueOf(stuId)});
        if (effects > 0) {
            flag = true;
        }
        return flag;
    }
    
    /**
     * Removes this stuId from every group of every user.
     */
    public boolean deleteByStuId(long stuId) {
        boolean flag = false;
        int effects = 0;
        String where = stuIdColumn + "=?";
        effects = db.delete(tableName, where, new String[] {String.valueOf(stuId)});
        if (effects > 0) {
            flag = true;
        }
        return flag;
    }
    
    /**
     * Removes every row of the user; false also when the user had none.
     */
    public boolean deleteByUser(long userId) {
        boolean flag = false;
        int effects = 0;
        String where = userIdColumn + "=?";
        effects = db.delete(tableName, where, new String[] {String.valueOf(userId)});
        if (effects > 0) {
            flag = true;
        }
        return flag;
    }
    
    /**
     * Marks every student in the group as seen by setting status to 0 inside a transaction.
     * Returns false when the handle is null or closed or when any step throws, and true once the
     * transaction succeeds.
     */
    public boolean updateUnviewedStatus(Long userId, Long groupId) {
        if (db != null && db.isOpen()) {
            // endTransaction in finally commits only if setTransactionSuccessful was reached;
            // otherwise the work is rolled back.
            db.beginTransaction();
            try {
                queryList(selectByGroupStatusSql, null, rowMapper, new String[]{userId.toString(), String.valueOf(groupId),String.valueOf(1)});
                // Order must match updateStatusSql: status 0, then gid, then userid.
                Object[] bindArgs = new Object[] { 0, groupId, userId };
                execSqlWithArgs(updateStatusSql, bindArgs);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.logDebug("更新未查看同学状态，事务失败");
                // The finally block still runs endTransaction before this return, so the update is
                // rolled back.
                return false;
            } finally {
                db.endTransaction();
            }
            return true;
        }
        return false;
    }
    
    /**
     * Students the user recently contacted, most recent first; a contact without a matching
     * student row drops out of the join.
     */
    public List<UserInfo> listRecentContacts(Long userId) {
        List<UserInfo> result = new ArrayList<UserInfo>();
        queryList(selectRecentContactsSql, result, rowMapper, new String[] { userId.toString() });
        return result;
    }
    
    /**
     * Registered students only ("1" is bound to isRegedit), one row per id, ordered by shortName.
     */
    public List<UserInfo> listGroupedByUser(Long userId) {
        List<UserInfo> result = new ArrayList<UserInfo>();
        queryList(selectGroupedSql, result, rowMapper, new String[] { userId.toString(), "1" });
        return result;
    }
    
    /**
     * 查询表中指定的列
     *
     * @param projection
     *            表中的列名
     */
    public Cursor queryColumns(String... projection) {
        
        // Returns a cursor over all rows, already moved to the first one; it is not closed here,
        // so the caller must close it. On an empty table moveToFirst finds no row and reads would
        // fail.
        Cursor c = db.query(tableName, projection, null, null, null, null, null);
        if (c != null && !c.isFirst()) {
            c.moveToFirst();
        }
        return c;
    }
    
    /**
     * 根据学生id 查询学生 信息
     */
    public Cursor queryById(String[] projection, String[] stuId) {
        // The array supplies the value for the single id placeholder, so it should hold one
        // element; the cursor is returned open and positioned.
        Cursor c = db.query(tableName, projection, idColumn + "=?", stuId, null, null, null);
        if (c != null && !c.isFirst()) {
            c.moveToFirst();
        }
        return c;
    }
    
    /**
     * 根据学生id 查询学生 所在组id
     */
    public long getGroupIdByStuId(String stuId) {
        // Returns 0 when no row has this stuId; with several groups, the gid of whichever row
        // comes first is returned.
        long id = 0;
        Cursor c = db.query(tableName, new String[] {groupIdColumn}, stuIdColumn + "=?", new String[] {String.valueOf(stuId)}, null, null, null);
        if (c != null && !c.isFirst()) {
            c.moveToFirst();
            if (c.getCount() > 0) {
                id = c.getLong(c.getColumnIndexOrThrow("gid"));
            }
        }
        return id;
    }
    
    /**
     * 获取用户学生记录中最新的时间
     */
    public long getLastTime(Long userId) {
        long time = 0;
        Cursor cursor = null;
        try {
            // Sorting by time DESC with limit 1 reads the newest stamp; 0 when the user has no
            // rows or the query throws.
            cursor = db.query(tableName, new String[] { timeColumn }, userIdColumn + "=?", new String[] { String.valueOf(userId) }, null, null, timeColumn + " DESC", "1");
            
            if (cursor != null && !cursor.isFirst()) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    time = cursor.getLong(cursor.getColumnIndexOrThrow(timeColumn));
                }
            }
        } catch (Exception e) {
            DebugUtil.logError("getLastTime", e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        return time;
    }
    
    /**
     * 根据id 查询学生的stuId
     */
    public String findStuIdById(Long userId, Long id) {
        Cursor cursor = null;
        try {
            
            // Only rows with type 0 qualify; id and user are bound as text.
            cursor = db.query(tableName, new String[] {idColumn, stuIdColumn, nameColumn, shortNameColumn, sexColumn, customAvatarColumn, regeditColumn, telPhoneColumn, telNumColumn, signatureColumn
                    , typeColumn, timeColumn},
                idColumn + "=? and " + userIdColumn + "=? and " + typeColumn + "=0",
                new String[] {id.toString(), userId.toString()},
                null, null, null, "1");
            
            if (cursor != null && !cursor.isFirst()) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    // Returning here still runs the finally block, so the cursor is closed.
                    return cursor.getString(cursor
                        .getColumnIndexOrThrow(StudentDao.stuIdColumn));
                }
            }
        } catch (Exception e) {
            DebugUtil.logError("getUserInfo", e.getMessage());
        } finally {
            closeCursor(cursor);
        }
        // null means there is no type-0 row for this id and user, or the query threw.
        return null;
    }
}
