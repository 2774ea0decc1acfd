package com.belvaza.imnew.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMMessage;
import com.tencent.TIMSNSSystemElem;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.support.UserPreference;
import com.belvaza.utils.TraceLog;

import app.chat.task.UnreadSyncThread;
import app.im.userdb.UserInfoDao;

import java.util.Observable;
import java.util.Observer;

/**
 *
 * 消息总管理器 <br/>
 */
public class MessageManager implements Observer {
    private static MessageManager instance;

    private UserPreference settings;

    private UserInfoDao contactRepository;

    private JSONObject loadSettings() {
        String settingStr = settings.getNewImFriendNotice();
        if (TextUtils.isEmpty(settingStr))
            return new JSONObject();
        else {
            return JSON.parseObject(settingStr);
        }
    }

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    private MessageManager() {
        settings = BeanFactoryHelper.getInstance().getBean(UserPreference.class);
        contactRepository = new UserInfoDao();

        // 监听消息事件
        MessageEvent.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            TraceLog.verbose("MessageInfo：收到消息");
            if (data == null)
                return;
            TIMMessage msg = (TIMMessage) data;
            for (int i = 0; i < msg.getElementCount(); i++) {
                if (msg.getElement(i) instanceof TIMSNSSystemElem)// 关系链变更系统消息
                {
                    TraceLog.verbose("MessageInfo：收到关系链变更系统消息：" + ((TIMSNSSystemElem) msg.getElement(i)).getSubType());
                }
            }
        }
        UnreadSyncThread.updateUnreadCount(new ContentValues());
    }
}
