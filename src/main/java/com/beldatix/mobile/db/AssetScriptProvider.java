/*
 * Reads a SQL script from the app's assets by path and returns its full text, which the inherited
 * SqlScriptParser splits into statements.
 */
package com.beldatix.mobile.db;

import android.content.Context;

import com.beldatix.mobile.core.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 资源脚本读取类。
 * 此类从Android的assets资源目录中读取sqlite数据库脚本定义文件。
 */
public class AssetScriptProvider extends SqlScriptParser {

	private String assetPath;
	
	private Context context;
	
	public AssetScriptProvider(String path, Context ctx) {
		assetPath = path;
		context = ctx;
	}

	@Override
	public String loadScript() throws ScriptProvideException {
		StringBuilder sb = new StringBuilder(4096);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetPath)));
			String line = null;
			try {
				while((line = reader.readLine()) != null) {
					sb.append(line);
					// Every line is given an LF whatever the file's own line endings were, and the
					// parser's "--" comments end at that LF.
					sb.append("\n");//append LF char.
				}
			} catch (IOException e) {
				LogUtils.logWarnWithTag("dbscript", "read file error. ex = " + e);
				// A failure while reading is logged and rethrown as an Error. A failure to open or
				// close the asset becomes a ScriptProvideException instead.
				throw new Error();
			}finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new ScriptProvideException("resource not found: " + e.getMessage());
		}
		return sb.toString();
	}

}
