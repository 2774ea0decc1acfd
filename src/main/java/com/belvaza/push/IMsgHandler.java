package com.belvaza.push;

import android.content.Context;

/**
 * 一种消息类型对应一个消息处理类
 * 
 */
public interface IMsgHandler {
	/**
	 * 判断是否可以进行消息处理
	 * 
	 * @param type
	 *            消息类型
	 * @return true 可以处理
	 */
	boolean canHandle(String type);

	/**
	 * 进行消息处理
	 * 
	 */
	void handle(Context context, IMsgBody message);
}
