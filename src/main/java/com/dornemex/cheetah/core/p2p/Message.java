/*
 * Contract for p2p messages, which carry a sender, recipients, a timestamp, content and a
 * MessageType, with setters that return the message for chaining. MessageType maps each constant
 * to a numeric code through getIndex, and getMessageType turns such a code back into its constant,
 * so the two must be edited together.
 */
package com.dornemex.cheetah.core.p2p;

import java.util.List;

/**
 * 定义内部连接的消息对象格式
 *
 */
public interface Message {

    /** 用于区分不同的消息类型 */
    public enum MessageType {
        /** 普通消息 */
        Normal() {
            @Override
            public int getIndex() {
                return TYPE_NORMAL;
            }
        },

        /** 用于认证消息 */
        Authenticate() {
            @Override
            public int getIndex() {
                return TYPE_AUTHEN;
            }

        },

        /** 表示消息响应结果为成功 */
        AuthenticateOk() {
            @Override
            public int getIndex() {
                return TYPE_AUTHEN_OK;
            }
        },

        /** 表示消息响应结果失败 */
        ResponseFailed() {
            @Override
            public int getIndex() {
                return TYPE_FAILED;
            }
        };

        static final int TYPE_NORMAL = 0;

        static final int TYPE_AUTHEN = 1;

        static final int TYPE_AUTHEN_OK = 200;

        static final int TYPE_FAILED = -1;

        /**
         * Codes per constant are Normal 0, Authenticate 1, AuthenticateOk 200 and ResponseFailed
         * -1.
         */
        public abstract int getIndex();

        /**
         * Inverse of getIndex: getMessageType(200) returns AuthenticateOk, while an unmapped code
         * such as 2 throws IllegalArgumentException.
         */
        public static final MessageType getMessageType(int type) {
            if (type == TYPE_NORMAL)
                return Normal;
            else if (type == TYPE_AUTHEN)
                return Authenticate;
            else if (type == TYPE_AUTHEN_OK)
                return AuthenticateOk;
            else if (type == TYPE_FAILED)
                return ResponseFailed;
            else
                throw new IllegalArgumentException("not found messageType: " + type);
        }
    }

    /** 添加消息的接收账户 */
    Message addToUser(String toUser);

    /**
     * May hold any object; push and receive requests store their keyword here.
     */
    Object getContent();

    String getFromUser();

    MessageType getMessageType();

    /** 获取消息生成的毫秒数 */
    long getTimeStamp();

    /** 获取接收者，如果目标为多个时不一定是按照写入时的第一个，需要看接口实现才能确定 */
    String getToUser();

    /**
     * Full recipient list, of which getToUser reports only one entry.
     */
    List<String> getToUsers();

    /** 是否为PUSH方式请求 */
    boolean isPushRequest();

    /** 是否为RECEIVE方式请求 */
    boolean isReceiveRequest();

    /** 设置消息内容 */
    Message setContent(Object content);

    Message setFromUser(String fromUser);

    Message setMessageType(MessageType type);

    /** 用于设置PUSH方式处理消息的模式 */
    void setPushRequest();

    /** 用于设置RECEIVE方式处理消息的模式 */
    void setReceiveRequest();

    Message setTimeStamp(long timeStamp);

    Message setToUsers(List<String> toUsers);

}
