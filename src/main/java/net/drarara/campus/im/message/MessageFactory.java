/*
 * Maps each wire type code defined in Message to its concrete message class and builds messages
 * from either a code or a received JSON object. Both create methods consult the static TYPES
 * table, filled once when the class loads, and return null for a null or unknown code. The code
 * version instantiates an empty message by reflection, while the JSON version reads field c and
 * lets fastjson bind the whole object onto the matching class.
 */
package net.drarara.campus.im.message;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import net.drarara.campus.im.message.impl.ChatMessage;
import net.drarara.campus.im.message.impl.ChatRespMessage;
import net.drarara.campus.im.message.impl.GroupAllMessage;
import net.drarara.campus.im.message.impl.GroupAllRespMessage;
import net.drarara.campus.im.message.impl.GroupChatMessage;
import net.drarara.campus.im.message.impl.GroupChatRespMessage;
import net.drarara.campus.im.message.impl.GroupMemberMessage;
import net.drarara.campus.im.message.impl.GroupMemberRespMessage;
import net.drarara.campus.im.message.impl.GroupMessage;
import net.drarara.campus.im.message.impl.GroupRespMessage;
import net.drarara.campus.im.message.impl.HeartbeatMessage;
import net.drarara.campus.im.message.impl.HeartbeatRespMessage;
import net.drarara.campus.im.message.impl.InfoRespMessage;
import net.drarara.campus.im.message.impl.NodeBindRespMessage;
import net.drarara.campus.im.message.impl.ReLoginMessage;
import net.drarara.campus.im.message.impl.UnBindMessage;
import net.drarara.campus.im.message.impl.UnBindRespMessage;
import net.drarara.campus.im.message.impl.UserBindMessage;
import net.drarara.campus.im.message.impl.UserBindRespMessage;
import net.drarara.campus.im.message.impl.UserRegRespMessage;
import net.drarara.campus.im.message.impl.UserUnRegRespMessage;

/**
 * 消息工厂: maps each type code to its message class.
 */
public class MessageFactory {

	/**
	 * Written only by the static block below, so reads after class loading need no locking.
	 */
	private static final Map<Short, Class<? extends Message>> TYPES = new HashMap<Short, Class<? extends Message>>();

	static {
		// Codes must stay distinct, since a repeated key would silently replace the earlier class;
		// S_SUCCESS shares value 1 with C_USER_BIND but is a result code and is not registered
		// here.
		TYPES.put(Message.C_USER_BIND, UserBindMessage.class);
		TYPES.put(Message.C_USER_BIND_RESP, UserBindRespMessage.class);
		TYPES.put(Message.C_UNBIND, UnBindMessage.class);
		TYPES.put(Message.C_UNBIND_RESP, UnBindRespMessage.class);
		TYPES.put(Message.C_USER_REG_RESP, UserRegRespMessage.class);
		TYPES.put(Message.C_USER_UNREG_RESP, UserUnRegRespMessage.class);
		TYPES.put(Message.C_NODE_BIND_RESP, NodeBindRespMessage.class);
		TYPES.put(Message.C_MESSAGE_RESP, InfoRespMessage.class);
		TYPES.put(Message.C_HEARTBEAT, HeartbeatMessage.class);
		TYPES.put(Message.C_HEARTBEAT_RESP, HeartbeatRespMessage.class);
		TYPES.put(Message.C_CHAT, ChatMessage.class);
		TYPES.put(Message.C_CHAT_RESP, ChatRespMessage.class);
		TYPES.put(Message.C_CHAT_GROUP, GroupChatMessage.class);
		TYPES.put(Message.C_CHAT_GROUP_RESP, GroupChatRespMessage.class);
		TYPES.put(Message.C_GROUP, GroupMessage.class);
		TYPES.put(Message.C_GROUP_RESP, GroupRespMessage.class);
		TYPES.put(Message.C_GROUP_ALL, GroupAllMessage.class);
		TYPES.put(Message.C_GROUP_ALL_RESP, GroupAllRespMessage.class);
		TYPES.put(Message.C_GROUP_MEMBER, GroupMemberMessage.class);
		TYPES.put(Message.C_GROUP_MEMBER_RESP, GroupMemberRespMessage.class);
		TYPES.put(Message.C_RELOGIN_FLAG, ReLoginMessage.class);
	}

	/**
	 * 按类型码创建空消息，未知类型返回null
	 */
	public static Message create(Short code) {
		Class<? extends Message> type = code == null ? null : TYPES.get(code);
		if (type == null) {
			return null;
		}
		try {
			// Needs an accessible no-argument constructor on the target class; any reflective
			// failure is rethrown as an IllegalStateException naming the code.
			return type.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create message " + code, e);
		}
	}

	/**
	 * 按字段c解析收到的JSON，未知类型返回null
	 */
	public static Message create(JSONObject object) {
		// getShort accepts a number or numeric text, e.g. "20" reads as 20; a missing c gives null
		// and so a null result.
		Short code = object == null ? null : object.getShort("c");
		Class<? extends Message> type = code == null ? null : TYPES.get(code);
		if (type == null) {
			return null;
		}
		// Every key in the JSON, not only c, is bound onto the new instance, e.g. {"c":20,...}
		// becomes a ChatMessage with its other properties filled from matching keys.
		return object.toJavaObject(type);
	}
}
