/*
 * Declares the operations of a chat handler: holding an Android Context, handling the user bind
 * response and heartbeat confirmations, and sending, confirming and receiving one-to-one messages,
 * group chat messages, group operations and group loads. The interface has no behavior of its own.
 * Each method takes one message type, and the two chat receive methods also take two strings.
 */
package com.drarara.mobile.ncp.im;

import android.content.Context;

import net.drarara.campus.im.message.impl.ChatMessage;
import net.drarara.campus.im.message.impl.ChatRespMessage;
import net.drarara.campus.im.message.impl.GroupAllRespMessage;
import net.drarara.campus.im.message.impl.GroupChatMessage;
import net.drarara.campus.im.message.impl.GroupChatRespMessage;
import net.drarara.campus.im.message.impl.GroupMemberRespMessage;
import net.drarara.campus.im.message.impl.GroupMessage;
import net.drarara.campus.im.message.impl.GroupRespMessage;
import net.drarara.campus.im.message.impl.HeartbeatMessage;
import net.drarara.campus.im.message.impl.UserBindRespMessage;

public interface ChatProcessor {

    /**
     * String constants open to implementers and callers; no method here takes or returns them.
     */
    public final static String CHAT_SERVICE_MSGRECV = "com.drarara.mobile.ncp.service.chat.msgrecv";
    public final static String CHAT_SERVICE_MSGADDED = "com.drarara.mobile.ncp.service.chat.msgadded";
    public final static String GROUP_CHAT_SERVICE_MSGRECV = "com.drarara.mobile.ncp.service.chat.group_msgrecv";

    public void setContext(Context context);

    public Context getContext();

    public void processUserAuthenticate(UserBindRespMessage response);

    public void processSend(ChatMessage sendMessage);

    /**
     * Takes the same ChatRespMessage type as processSendConfirm, so the method called, not the
     * argument type, tells the two confirmations apart.
     */
    public void processReceiveConfirm(ChatRespMessage receiveMessage);

    public void processSendConfirm(ChatRespMessage sendMessage);

    public void processHeartBeatConfirm(HeartbeatMessage heartBeat);

    /**
     * Besides the message itself, the sender and receiver arrive as separate strings.
     */
    public void processChatMessage(ChatMessage chatMessage, String sender, String receiver);

    public void sendGroupLoadCallback();

    /**
     * Send GroupMessage to create / join in / quit a group
     */
    public void sendGroupOperation(GroupMessage groupMessage);

    /**
     * Receive a server respones after send the group create operation to server
     */
    public void receiveGroupOperationResponse(GroupRespMessage groupRespMessage);

    /**
     * Receive server push that some group has deleted / authorize-operation / member via
     * create-join-quit-operate etc to the user.
     */
    public void receiveGroupOperation(GroupMessage groupMessage);

    /**
     * Uses the same GroupRespMessage type as receiveGroupOperationResponse, but in the sending
     * direction.
     */
    public void sendGroupOperationResponse(GroupRespMessage groupRespMessage);

    public void receiveGroupChatConfirm(GroupChatRespMessage groupRespMessage);

    public void receiveGroupLoadResponse(GroupAllRespMessage groupAllRespMessage);

    public void receiveGroupLoadByGidResponse(GroupMemberRespMessage groupAllRespMessage);

    public void sendGroupChat(GroupChatMessage groupMessage);

    public void sendGroupChatConfirm(GroupChatRespMessage groupResponseMessage);

    /**
     * Like processChatMessage, takes the message plus two strings, here named user and group.
     */
    public void receiveGroupChat(GroupChatMessage groupChatMessage, String user, String group);

}
