package com.belvaza.im.activity;

/**
 * 客服聊天 (user 66): the same one-to-one chat screen over the own chat service.
 */
public class ChatOnlineNewActivity extends ChatOnlineActivity {
}
