package com.belvaza.push;

/**
 * Contract for a push payload: report its type, parse its JSON body, and say whether a type string
 * matches it.
 */
public interface IMsgBody {

	void setType(String type);

	/**
	 * 获取消息类型
	 */
	String getType();

	/**
	 * 解析消息体的json字符串
	 * 
	 * @param jsonBody
	 *            消息体json
	 * @return true 解析成功,false 解析失败
	 */
	boolean parse(String jsonBody);

	/**
	 * 判断是否与指定的消息类型相匹配
	 * 
	 * @param messageType
	 *            消息类型
	 * @return true 匹配,否则 不匹配
	 */
	boolean matchesType(String messageType);
}
