package com.beldatix.mobile.db;

import java.util.List;

/**
 * 在Android中简化数据库管理提供的脚本解析类。
 */
public interface SqlScriptSource {
	/**
	 * 返回数据库脚本原始内容。
	 * @return 原始脚本内容
	 * @throws ScriptProvideException 可能发生的异常
	 */
	String loadScript() throws ScriptProvideException;

	/**
	 * 解析数据文件为可执行脚本
	 * 
	 * @return SQL语句列表
	 */
	List<String> parseStatements();
}
