/*
 * Parses JSON into an object of the given class with fastjson. It returns null for null, blank or
 * unparseable input instead of throwing.
 */
package cn.drarara.nfc.ecard.fzinfolk.util.task.base;

import com.alibaba.fastjson.JSON;

/**
 * 任务公共方法
 */
public class TaskBase {

	/**
	 * Json 转对象，空串或解析失败时返回 null
	 */
	protected <T> T json4Obj(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
