package com.belvaza.im.transform;

/**
 * 聊天相关常量: Intent/Bundle keys and the field names of the campus request body.
 */
public class ImConstants {

	// Intent extras
	public static final String chatMsgKey = "chatMsg";
	/**
	 * Same key as chatMsgKey: ChatReceiver reads a message sent under either name.
	 */
	public static final String EXTRA_CHAT_MESSAGE = chatMsgKey;
	public static final String userInfoKey = "userInfo";
	public static final String groupInfoKey = "groupInfo";
	public static final String currentChatUserIdKey = "currentChatUserId";

	// 请求报文字段, the names BaseLoginServiceRequest's getters give
	public static final String serviceField = "service";
	public static final String appCodeField = "appcode";
	public static final String versionNameField = "versionname";
	public static final String versionCodeField = "versioncode";
	public static final String accountName = "name";
	public static final String customerIdField = "customerid";
	public static final String userIdField = "userid";
	public static final String telephoneInfoKey = "telphoneinfo";
	public static final String telephoneModelAlt = "telphonemodel";
	public static final String dataField = "data";
	public static final String sessionKey = "session";
	public static final String resultKey = "result";
}
