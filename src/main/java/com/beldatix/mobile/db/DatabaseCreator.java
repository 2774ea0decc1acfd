/*
 * Creates and upgrades the SQLite database from SQL scripts stored in assets. onCreate and
 * onUpgrade both go through runScripts. runScripts parses the file named by scriptName and
 * executes each statement in order. When scriptName is unset, it falls back to the DatabaseManager
 * singleton's script path.
 */
package com.beldatix.mobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;

import java.util.List;

/**
 * 主要负责数据库的初始化和更新 Android SQLiteOpenHelper实现类。<br>
 * 数据库版本说明：<br>
 * 旧版本号不大于3时重新执行完整脚本；否则依次执行"脚本名-update-版本号.sql"升级脚本。
 */
public class DatabaseCreator extends SQLiteOpenHelper {

	private Context context;
	private String scriptName = null;
	
	public DatabaseCreator(Context context,String databaseName, int databaseVersion) {
		super(context,databaseName,null,databaseVersion);
		this.context = context;		
		LogUtils.logInfoWithTag("DatabaseCreator", "数据库更新版本："+databaseVersion);
	}

	private void runScripts(final SQLiteDatabase db, boolean newly) {
		LogUtils.logDebug(".............. 2.初始化数据库脚本: " + db.isOpen());
		// scriptName keeps its value between calls. Once onUpgrade sets an update file name, any
		// later run on this helper uses that name.
		if(StringUtils.isEmpty(scriptName)) {
			// This works during the first open because getInstance stores the instance before
			// calling open, so the object and its script path are already reachable here.
			scriptName = DatabaseManager.getInstance().getScriptPath();
			LogUtils.logDebug(".............. 找到的脚本文件 = " + scriptName);
		}
		SqlScriptSource sqlScriptSource = new AssetScriptProvider(scriptName, context);
		List<String> statements = sqlScriptSource.parseStatements();
		if(statements != null) {
			for (String statement : statements) {
				LogUtils.logDebug("-------------> " + statement);
				db.execSQL(statement);
			}
		}
	}

	/**
	 * 创建数据库。
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		runScripts(db, true);
	}

	/**
	 * 升级数据库。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Old versions up to 3 rerun the complete base script instead of update files.
		if (oldVersion <= 3) {
			runScripts(db, false);
		}else if (oldVersion > 3 && oldVersion < newVersion) {
			// Each version after the old one runs its own update file in ascending order; e.g.
			// "db.sql" going from version 5 to 7 runs "db-update-6.sql" and then
			// "db-update-7.sql".
			for (int i = oldVersion+1; i<=newVersion; i++) {
				String scriptPath = DatabaseManager.getInstance().getScriptPath();
				int index = scriptPath.indexOf(".sql");
				scriptName = scriptPath.substring(0, index);
				scriptName += "-update-"+i+".sql";
				runScripts(db, false);
			}
		}
	}
	
}
