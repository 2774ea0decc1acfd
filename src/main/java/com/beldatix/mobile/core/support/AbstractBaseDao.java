/*
 * Base class for data-access objects built on a raw SQLiteDatabase. Queries run through queryInto,
 * which walks the cursor row by row. For each row, the shared SimpleCursorSet asks a
 * caller-supplied CursorTransferable to build an object and adds any non-null result to a list.
 * queryOne and queryInt sit on top of the same path and keep only the first collected element.
 */
package com.beldatix.mobile.core.support;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.beldatix.mobile.core.sql.CursorToCollection;
import com.beldatix.mobile.core.sql.CursorTransferable;
import com.beldatix.mobile.core.sql.SingleValueTransfer;
import com.beldatix.mobile.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Dao的基类</b>
 */
@Deprecated
public abstract class AbstractBaseDao {
    /**
     * Both static helpers hold no state, so every DAO instance shares them.
     */
    private static final CursorToCollection collector = new SimpleCursorSet();
    private static final SingleValueTransfer intTransfer = new SingleValueTransfer();
    
    /**
     * Fetched once in the constructor; later calls never ask the DatabaseManager again.
     */
    protected SQLiteDatabase database;
    
    public AbstractBaseDao(DatabaseManager databaseManager) {
        database = databaseManager.getDatabase();
    }
    
    /**
     * 对应SQL语句，查询数据，并存入collection中
     * @return 查询到的行数
     */
    private final <T> int queryInto(String sql, String[] args, CursorToCollection collector, 
            CursorTransferable<T> transfer, List<T> collection) {
        // The cursor starts before the first row, so each moveToNext positions the collector on
        // the next row before it converts it.
        Cursor cursor = database.rawQuery(sql, args);
        int count = 0;
        try {
            while (cursor.moveToNext()) {
                // Counts every row read, including rows whose converted object is null and is
                // therefore not added, so the count can exceed the number of elements added.
                count ++;
                collector.collect(cursor, transfer, collection);
            }
        } finally {
            // Closing in finally releases the cursor even when a converter throws.
            cursor.close();
        }
        return count;
    }
    
    /**
     * 删除或修饰表操作SQL语句
     * @param sql
     */
    protected final void execSql(String sql) {
        database.execSQL(sql);
    }
    
    /**
     * 对某表批量就行SQL插入操作
     * @param sql
     * @param args
     */
    protected final void execSqlWithArgs(String sql, Object[] args) {
        // The values in args are bound to the ? placeholders of sql in order.
        database.execSQL(sql, args);
    }
    
    /**
     * 查询某表中的数据，并存入list中
     */
    public final <T> void queryList(String sql, String[] args, List<T> collection, CursorTransferable<T> transferable) {
        // The row count from queryInto is discarded here; callers see only the filled list.
        this.queryInto(sql, args, collector, transferable, collection);
    }
    
    public final int queryInt(String sql, String[] args) {
        // All rows of the result are converted, but only the first element collected is used.
        Integer rv = queryOne(sql, args, intTransfer);
        // An empty result gives null from queryOne, which becomes 0 here; for example, a COUNT
        // query always yields one row and returns its value.
        return rv != null ? rv : 0;
    }
    
    public final <T> T queryOne(String sql, String[] args, CursorTransferable<T> transferable) {
        List<T> list = new ArrayList<T>();
        this.queryInto(sql, args, collector, transferable, list);
        // Null means no row produced a non-null object.
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }
}
