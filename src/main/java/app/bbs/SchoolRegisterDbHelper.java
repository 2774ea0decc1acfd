/*
 * Keeps a local school directory for registration search in school3.db through SQLiteOpenHelper. A
 * second table, t_date, holds a last-update time in milliseconds. onCreate builds both tables and
 * seeds that row from the newest update-time string in the school table. insertSchools and
 * updateSchools write batches of SchoolResult inside one transaction, and deleteSchools removes
 * schools by id. searchSchools does a substring match over name, abbreviations and index, limited
 * to enabled rows. getLastTime and saveLastTime read and replace the stored time. Each data method
 * opens the database, does its work and closes it before returning.
 */
package app.bbs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belvaza.rest.entities.regist.SchoolResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SchoolRegisterDbHelper extends SQLiteOpenHelper {

    public static String dbName = "school3.db";

    /**
     * Passed to SQLiteOpenHelper; since onUpgrade is empty, raising it changes no table by itself.
     */
    public static int dbVersion = 1;


    /**
     * The column and table constants are declared further down. They are usable here because
     * static fields are initialised before any instance field. "if not exists" makes running the
     * statement again harmless.
     */
    private String createSchoolSql = "create table if not exists " + SCHOOL_TABLE + " ( " + COL_ID
            + " long primary key," +
            COL_SCHOOL_NAME + " varchar(64) ," + COL_AREA_CODE + " varchar(32) " + "," + COL_JIANPIN + " varchar(32) "
            + "," + COL_PINYIN + " varchar(32) " + "," + COL_INDEX + " varchar(32) " + "," + COL_ENABLE
            + " varchar(32) " + "," + COL_UPDATE_TIME + " varchar(32) " + ")";

    /**
     * This table is meant to hold a single row with the stored last-update time.
     */
    private String createDateSql = "create table if not exists " + DATE_TABLE + " ( " + COL_LAST_TIME + " long  NOT NULL)";

    private Context context;

    public SchoolRegisterDbHelper(@Nullable Context context) {
        super(context, dbName, null, dbVersion);
        this.context = context;
    }

    /**
     * 读取最后的更新时间
     *
     * @param db
     */
    private long readLastUpdateMillis(SQLiteDatabase db) {
        // max() always yields one row. On an empty table its value is null, so the method returns
        // 0.
        Cursor cursor = db.rawQuery("select max(" + COL_UPDATE_TIME + ") from " + SCHOOL_TABLE, null);
        String lastUpdateTime = null;
        if (cursor.moveToFirst()) {
            lastUpdateTime = cursor.getString(0);
        }
        if (TextUtils.isEmpty(lastUpdateTime)) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Exactly 19 characters fits yyyy-MM-dd HH:mm:ss; a longer string is parsed with
        // milliseconds. A parse failure is printed and leaves time at 0.
        if (lastUpdateTime.length() > 19) {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }
        long time = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(lastUpdateTime));
            time = calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSchoolSql);
        db.execSQL(createDateSql);
        // onCreate runs only when the file is new, so the school table is still empty here and the
        // seeded time is 0.
        long lastTime = readLastUpdateMillis(db);

        SQLiteStatement statement = db.compileStatement(INSERT_LAST_TIME_SQL);
        statement.bindLong(1, lastTime);
        statement.executeInsert();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static final String SCHOOL_TABLE = "cp_register_school";

    private static final String DATE_TABLE = "t_date";

    public static final String COL_ID = "ID_";

    public static final String COL_SCHOOL_NAME = "SCHOOL_NAME_";

    public static final String COL_AREA_CODE = "AREA_CODE_";

    public static final String COL_JIANPIN = "JIANPIN_";

    public static final String COL_PINYIN = "PINYIN_";

    public static final String COL_INDEX = "INDEX_";

    public static final String COL_ENABLE = "ENABLE_";

    public static final String COL_UPDATE_TIME = "UPDATE_TIME_";

    public static final String COL_LAST_TIME = "lastTime";

    private static final String INSERT_LAST_TIME_SQL = "insert into " + DATE_TABLE + "(" + COL_LAST_TIME
            + ") values(?)";

    /**
     * All four placeholders receive the same %key% pattern. ENABLE_=1 keeps disabled schools out
     * of the results.
     */
    public static final String SEARCH_SCHOOL_SQL = "select * from " + SCHOOL_TABLE + " where (" + COL_SCHOOL_NAME
            + " like ? or " + COL_JIANPIN + " like ? or " + COL_PINYIN + " like ? or " + COL_INDEX + " like ?) and "
            + COL_ENABLE + "=1";
    /**
     * UPDATE_TIME_ is not in this column list, so rows written through it leave that column null.
     */
    public static final String INSERT_SCHOOL_SQL = "insert into " + SCHOOL_TABLE + "(" + COL_ID + "," + COL_SCHOOL_NAME
            + "," + COL_AREA_CODE + "," + COL_JIANPIN + "," + COL_PINYIN + "," + COL_INDEX + "," + COL_ENABLE
            + ") values(?,?,?,?,?,?,?)";

    private static final String DELETE_SCHOOL_SQL = "delete from " + SCHOOL_TABLE + " where " + COL_ID + "=?";

    public static final String UPDATE_SCHOOL_SQL = "update " + SCHOOL_TABLE + " set " + COL_SCHOOL_NAME + "=?,"
            + COL_AREA_CODE + "=?," + COL_JIANPIN + "=?," + COL_PINYIN + "=?," + COL_INDEX + "=?," + COL_ENABLE
            + "=? where " + COL_ID + "=?";

    /**
     * All ids are deleted in one transaction, rebinding the same compiled statement for each id.
     */
    public void deleteSchools(long[] idList) {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement statement = db.compileStatement(DELETE_SCHOOL_SQL);
        db.beginTransaction();
        for (long id : idList) {
            statement.bindLong(1, id);
            statement.executeInsert();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 获取最后一次更新的时间
     *
     * @return
     */
    public long getLastTime() {
        // Reads the first row of t_date; with no row, the result is 0.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select " + COL_LAST_TIME + " from " + DATE_TABLE, null);
        long lastTime = 0;
        if (cursor.moveToFirst()) {
            lastTime = cursor.getLong(0);
        }
        cursor.close();
        db.close();
        return lastTime;
    }

    /**
     * 批量插入学校数据
     *
     * @param schoolArray
     */
    public void insertSchools(SchoolResult[] schoolArray) {
        if (schoolArray == null) {
            return;
        }
        // Deleting the id first lets each insert replace a stored school with the same id rather
        // than clash on the primary key. A null string field makes bindString throw. That skips
        // setTransactionSuccessful, so endTransaction rolls back the whole batch.
        String deleteSql = "delete from " + SCHOOL_TABLE + " where " + COL_ID + "=?";
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement statement = db.compileStatement(SchoolRegisterDbHelper.INSERT_SCHOOL_SQL);
        db.beginTransaction();

        try {
            for (SchoolResult school : schoolArray) {
                db.execSQL(deleteSql, new Long[]{school.getId()});
                statement.bindLong(1, school.getId());
                statement.bindString(2, school.getSchoolname());
                statement.bindString(3, school.getAreaCode());
                statement.bindString(4, school.getJianpin());
                statement.bindString(5, school.getPinyin());
                statement.bindString(6, school.getIndex());
                statement.bindLong(7, school.isEnable() ? 1 : 0);
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    public List<SchoolResult> searchSchools(String key) {
        // With key "ab" the pattern becomes "%ab%", and an empty key matches every enabled school.
        // A % or _ inside the key also acts as a wildcard.
        key = "%" + key + "%";
        String[] params = new String[]{key, key, key, key};
        List<SchoolResult> list = new ArrayList<SchoolResult>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(SEARCH_SCHOOL_SQL, params);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SchoolResult school = new SchoolResult();
                school.setId(cursor.getLong(cursor.getColumnIndex(COL_ID)));
                school.setSchoolname(cursor.getString(cursor.getColumnIndex(COL_SCHOOL_NAME)));
                school.setAreaCode(cursor.getString(cursor.getColumnIndex(COL_AREA_CODE)));
                school.setJianpin(cursor.getString(cursor.getColumnIndex(COL_JIANPIN)));
                school.setPinyin(cursor.getString(cursor.getColumnIndex(COL_PINYIN)));
                school.setIndex(cursor.getString(cursor.getColumnIndex(COL_INDEX)));
                // ENABLE_ is stored by bindLong as 1 or 0, so only 1 maps to true.
                school.setEnable(cursor.getInt(cursor.getColumnIndex(COL_ENABLE)) == 1 ? true : false);
                list.add(school);
            }
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 清空所有的数据
     */
    public void clearSchools() {
        SQLiteDatabase db = getWritableDatabase();
        // Only the school table is cleared; the stored last-update time stays.
        db.delete(SCHOOL_TABLE, null, null);
        db.close();
    }

    /**
     * 保存最后更新时间
     *
     * @param lastTime
     */
    public void saveLastTime(long lastTime) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and insert share one transaction, so after commit t_date holds exactly the
        // new row.
        db.beginTransaction();
        db.delete(DATE_TABLE, null, null);
        SQLiteStatement statement = db.compileStatement(SchoolRegisterDbHelper.INSERT_LAST_TIME_SQL);
        statement.bindLong(1, lastTime);
        statement.executeInsert();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * 更新学校数据
     *
     * @param schoolResults
     */
    public void updateSchools(SchoolResult[] schoolResults) {
        if (schoolResults == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement statement = db.compileStatement(SchoolRegisterDbHelper.UPDATE_SCHOOL_SQL);
        db.beginTransaction();

        try {
            // Rows are matched by id, so a school that is not yet stored changes nothing. The bind
            // order follows UPDATE_SCHOOL_SQL, with the id last for the where clause.
            for (SchoolResult schoolResult : schoolResults) {
                statement.bindString(1, schoolResult.getSchoolname());
                statement.bindString(2, schoolResult.getAreaCode());
                statement.bindString(3, schoolResult.getJianpin());
                statement.bindString(4, schoolResult.getPinyin());
                statement.bindString(5, schoolResult.getIndex());
                statement.bindLong(6, schoolResult.isEnable() ? 1 : 0);
                statement.bindLong(7, schoolResult.getId());
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }
}
