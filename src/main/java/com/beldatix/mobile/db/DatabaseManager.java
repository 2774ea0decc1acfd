/*
 * Holds one lazily opened SQLite database built from static settings. configure stores the
 * context, version, name and script path. The first getInstance call creates the shared instance
 * from those settings and opens it through DatabaseCreator, which runs the create or upgrade
 * scripts as needed. Later calls return the same object.
 */
package com.beldatix.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 简化数据库处理类。
 */
public class DatabaseManager {

	/* 数据库脚本文件名称 */
	private static String defaultScriptPath;

	/* 数据库名称 */
	private static String defaultDbName;

	private static Context appContext;

	private static int dbVersion;


	private String scriptPath;

	private String dbName;

	private SQLiteDatabase database;

	private int schemaVersion;

	/* 数据库版本 */
	private int version;

	private static DatabaseManager instance;

	public DatabaseManager(String scriptPath) {
		this.scriptPath = scriptPath;
	}


	/**
	 * @see #configure
	 * @return
	 */
	public static DatabaseManager getInstance() {
		// Settings passed to configure after the first call here have no effect on the existing
		// instance.
		if(instance == null) {
			// The instance is assigned before open because DatabaseCreator's callbacks call
			// getInstance while the database is being opened.
			instance = new DatabaseManager(defaultScriptPath);
			instance.open(appContext, defaultDbName, dbVersion);
		}
		return instance;
	}


	/**
	 * 预先设置数据库的初始化参数。
	 * @param context
	 * @param dbVersion
	 * @param dbName
	 * @param scriptName
	 */
	public static void configure(final Context context, final int dbVersion,
			final String dbName, final String scriptName) {
		DatabaseManager.appContext = context;
		DatabaseManager.dbVersion = dbVersion;
		DatabaseManager.defaultDbName = dbName;
		DatabaseManager.defaultScriptPath = scriptName;
	}
	
	public void open(Context context, String dbName, int dbVersion) {
		SQLiteOpenHelper createHelper = new DatabaseCreator(context,dbName,dbVersion);
		this.dbName = dbName;
		this.version = dbVersion;
		// A helper is built on every call, but it opens a database only when none is held or the
		// held one is closed; dbName and version are updated either way.
		if(database == null || !database.isOpen())
			database = createHelper.getWritableDatabase();
	}

	/**
	 * 关闭数据库。
	 */
	public final void close() {
		// Does nothing when nothing is open. After closing, getInstance still returns this object
		// without reopening it, so open must be called again for a usable database.
		if(database != null && database.isOpen())
			database.close();
	}
	
	public final int getVersion() {
		return version;
	}
	
	public final SQLiteDatabase getDatabase() {
		return database;
	}
	
	public String getDbName() {
		return dbName;
	}
	
	public String getScriptPath() {
		return scriptPath;
	}
	
	public final int getSchemaVersion() {
		return schemaVersion;
	}
	
	public void setScriptPath(String scriptPath) {
		this.scriptPath = scriptPath;
	}

}
