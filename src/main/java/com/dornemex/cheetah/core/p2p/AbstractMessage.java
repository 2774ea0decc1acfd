/*
 * Mutable message whose setters store a field and return the same instance, so calls can be
 * chained, as in setFromUser(a).setTimeStamp(t). Recipients live in a list that starts empty, the
 * type starts as Normal and the timestamp starts at 0 until they are set. setPushRequest and
 * setReceiveRequest mark a message as an Authenticate request by putting a fixed keyword in the
 * content, and isPushRequest and isReceiveRequest test for that keyword.
 */
package com.dornemex.cheetah.core.p2p;

import java.util.ArrayList;
import java.util.List;

public class AbstractMessage implements Message {

    /**
     * 消息内容，字符串类型时用String表示
     */
    private Object content;

    private String fromUser;

    /**
     * 消息生成的时间
     */
    private long timeStamp = 0L;

    private List<String> toUsers = new ArrayList<String>(1);
    private MessageType type = MessageType.Normal;

    private static final String REQUEST_PUSH = "push";

    private static final String REQUEST_RECEIVE = "receive";


    public AbstractMessage() {
    }

    @Override
    public Message addToUser(String toUser) {
        this.toUsers.add(toUser);
        return this;
    }

    @Override
    public Object getContent() {
        return this.content;
    }

    @Override
    public String getFromUser() {
        return this.fromUser;
    }

    @Override
    public MessageType getMessageType() {
        return type;
    }

    @Override
    public long getTimeStamp() {
        return this.timeStamp;
    }

    @Override
    public String getToUser() {
        // Returns the first recipient, or null when the list is null or empty; with recipients [a,
        // b] it yields a.
        return (toUsers != null && toUsers.size() > 0 ? toUsers.get(0) : null);
    }

    @Override
    public List<String> getToUsers() {
        return this.toUsers;
    }

    @Override
    public boolean isPushRequest() {
        // Compares only the content's string form with the keyword and ignores the type, so any
        // message whose content prints as push answers true; null content gives false.
        return content == null ? false : content.toString().equals(REQUEST_PUSH);
    }

    @Override
    public boolean isReceiveRequest() {
        return content == null ? false : content.toString().equals(REQUEST_RECEIVE);
    }

    @Override
    public Message setContent(Object content) {
        this.content = content;
        return this;
    }

    @Override
    public Message setFromUser(String fromUser) {
        this.fromUser = fromUser;
        return this;
    }

    @Override
    public Message setMessageType(MessageType type) {
        this.type = type;
        return this;
    }

    @Override
    public void setPushRequest() {
        this.type = MessageType.Authenticate;
        this.content = REQUEST_PUSH;
    }

    @Override
    public void setReceiveRequest() {
        this.type = MessageType.Authenticate;
        this.content = REQUEST_RECEIVE;
    }

    @Override
    public Message setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    @Override
    public Message setToUsers(List<String> toUsers) {
        // Keeps the caller's list itself rather than a copy, so later addToUser calls and outside
        // changes to that list affect each other.
        this.toUsers = toUsers;
        return this;
    }


    @Override
    public String toString() {
        return "fromUser=" + fromUser + ", timeStamp=" + timeStamp + ", content=" + content + ", toUsers=" + toUsers;
    }

}
