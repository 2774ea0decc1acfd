package net.drarara.campus.im.message;

import java.io.Serializable;

/**
 * 消息接口
 * <p>
 * Every frame carries its type code in c, its time in d and a sequence in s. The codes below are
 * the only definition of the wire codes: the client and the IM node stand-in both read them here.
 */
public interface Message extends Serializable {

	// 结果码
	Short S_SUCCESS = 1;

	// 身份绑定
	Short C_USER_BIND = 1;
	Short C_USER_BIND_RESP = 2;
	Short C_UNBIND = 3;
	Short C_UNBIND_RESP = 4;
	Short C_USER_REG_RESP = 5;
	Short C_USER_UNREG_RESP = 6;
	Short C_NODE_BIND_RESP = 7;
	Short C_MESSAGE_RESP = 8;
	// 心跳
	Short C_HEARTBEAT = 10;
	Short C_HEARTBEAT_RESP = 11;
	// 单聊
	Short C_CHAT = 20;
	Short C_CHAT_RESP = 21;
	// 群聊
	Short C_CHAT_GROUP = 30;
	Short C_CHAT_GROUP_RESP = 31;
	// 群操作
	Short C_GROUP = 40;
	Short C_GROUP_RESP = 41;
	Short C_GROUP_ALL = 42;
	Short C_GROUP_ALL_RESP = 43;
	Short C_GROUP_MEMBER = 44;
	Short C_GROUP_MEMBER_RESP = 45;
	// 重复登录通知
	Short C_RELOGIN_FLAG = 90;

	Short getC();

	void setC(Short c);

	long getD();

	void setD(long d);

	int getS();

	void setS(int s);
}
