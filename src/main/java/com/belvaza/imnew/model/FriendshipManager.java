/*
 * Keeps a single shared friend list for the current user, built from the IM SDK's friend cache and
 * locally stored user info, and keeps it current by observing `FriendshipEvent`. The constructor
 * registers the observer and builds the list. Each rebuild is followed by a server load of the
 * friends' info, with a second rebuild once that succeeds. On friend-request and friend-added
 * events, the new ids are put into a JSON object read from preferences, and the object is passed
 * on as `new_friend` through `UnreadSyncThread.updateUnreadCount`. A friend added under
 * `pendingFriendId` gets a greeting message instead. `reset` empties and unregisters the instance
 * so that the next `getInstance` builds a new one.
 */
package com.belvaza.imnew.model;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSNSChangeInfo;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.support.UserPreference;
import com.belvaza.utils.TraceLog;

import app.im.chat.FriendInfoLoader;
import app.im.userdb.UserInfoDao;
import app.chat.task.UnreadSyncThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 关系链资料
 *
 *
 */
public class FriendshipManager implements Observer {

    /**
     * Static, so it is shared by every instance and survives `reset`. An ADD event for this id
     * sends the greeting and sets it back to empty.
     */
    public static String pendingFriendId="";
    private final String logTag="FriendshipInfo";
    private static FriendshipManager instance;
    UserPreference preferences;
    /**
     * Cleared and refilled in place by `readFriends`, so the list returned by `getFriends` changes
     * its contents as events arrive.
     */
    private List<ContactProfile> friends;
    private UserInfoDao userInfoDao;

    private FriendshipManager() {
        preferences= BeanFactoryHelper.getInstance().getBean(UserPreference.class);
        friends = new ArrayList<>();
        userInfoDao=new UserInfoDao();
        FriendshipEvent.getInstance().addObserver(this);
        refreshFriends();
    }

    private JSONObject readFriendCache() {
        // An empty or missing preference yields a new empty object. Otherwise the stored text is
        // parsed; in `update` its keys are friend ids and each value is "a".
        String cache=preferences.getNewImFriendNotice();
        if(TextUtils.isEmpty(cache)) {
            return new JSONObject();
        }else{
            return JSON.parseObject(cache);
        }
    }

    /**
     * Lazy, synchronized creation. The first call also registers for friendship events and builds
     * the friend list.
     */
    public static synchronized FriendshipManager getInstance() {
        if(instance == null) {
            instance = new FriendshipManager();
        }
        return instance;
    }

    /**
     * 重置
     */
    public void reset() {
        // After unregistering, this object gets no more events. Because `instance` is set to null,
        // the next `getInstance` constructs and loads a fresh manager.
        if(instance == null) return;
        friends.clear();
        FriendshipEvent.getInstance().deleteObserver(this);
        instance = null;
    }

    private void sendFirstMessage(String identify){
        TraceLog.verbose(logTag+" -----发送加好友后第一条消息");
        // A one-to-one conversation with the new friend. The send result is only logged; a failure
        // is not retried.
        TIMConversation conversation= TIMManager.getInstance().getConversation(TIMConversationType.C2C,identify);
        TIMMessage message=new TIMMessage();
        TIMTextElem elem=new TIMTextElem();
        elem.setText("我们已经是好友，可以开始聊天了。");
        message.addElement(elem);
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                TraceLog.verbose(logTag+" -----发送消息成功");

            }

            @Override
            public void onError(int i, String s) {
                TraceLog.verbose(logTag+" -----发送消息失败："+s);

            }
        });
    }


    /**
     * 获取自己的好友列表
     * @return  好友列表
     */
    public List<ContactProfile> getFriends() {
        return friends;
    }

    /**
     * 获取好友的资料
     * @param id    好友ID
     * @return  好友信息
     */
    public ContactProfile getOrCreateFriend(String id){
        // Matching is on `getName`, which holds the id. If there is no match, a new profile with
        // only its name set is returned and is not added to `friends`.
        for(ContactProfile friend:friends){
            if(id.equals(friend.getName())) return friend;
        }
        ContactProfile contactProfile=new ContactProfile();
        contactProfile.setName(id);
        return contactProfile;
    }

    public boolean isFriend(String id) {
        for(ContactProfile friend:friends){
            if(id.equals(friend.getName())) return true;
        }
        return false;
    }

    private void refreshFriends() {
        // User info not stored yet, or older than a day, is loaded from the server; then the list
        // is rebuilt with the loaded names.
        List<String> ids = readFriends();
        // With no friends there is nothing to load, so the loader is not called.
        if (ids.size() > 0) {
            new FriendInfoLoader().loadFriendInfo(ids, true, new FriendInfoLoader.FriendInfoCallback() {
                @Override
                public void success() {
                    // The rebuilt id list is not needed here; only the refreshed `friends`
                    // contents matter.
                    readFriends();
                }
            });
        }
    }

    /**
     * Rebuilds the list from the SDK's friend cache; each friend's stored user info gives its
     * names. Returns the friends' ids.
     */
    private List<String> readFriends() {
        friends.clear();
        List<String> ids = new ArrayList<>();
        for (TIMFriendGroup group : TIMFriendshipProxy.getInstance().getFriendsByGroups(null)) {
            for (TIMUserProfile profile : group.getProfiles()) {
                // Each entry is whatever `userInfoDao.getUser` returns for the id. The list is
                // then ordered by `ContactProfile`'s natural order.
                friends.add(userInfoDao.getUser(profile.getIdentifier()));
                ids.add(profile.getIdentifier());
            }
        }
        Collections.sort(friends);
        return ids;
    }


    @Override
    public void update(Observable observable, Object o) {
        if(observable instanceof FriendshipEvent) {
            if(o instanceof FriendshipEvent.NotifyCmd) {
               FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) o;
                Log.d(logTag, "get notify type:" + cmd.type);
                switch(cmd.type) {
                    // These four event types only rebuild the list and reload its info.
                    case REFRESH:
                    case DEL:
                    case PROFILE_UPDATE:
                    case GROUP_UPDATE:
                        refreshFriends();
                        break;
                    case ADD_REQ:
                        TraceLog.verbose(logTag+" -----收到添加好友请求");
                        refreshFriends();
                        // For ADD_REQ the event data is a list of `TIMSNSChangeInfo`. The whole
                        // JSON object is sent once per entry. For example, two requests "u1" then
                        // "u2" give calls with {"u1":"a"} and then {"u1":"a","u2":"a"}.
                        List<TIMSNSChangeInfo> infos= (List<TIMSNSChangeInfo>) cmd.data;
                        JSONObject changObj=readFriendCache();
                        if(infos!=null) {
                            if(infos.size() > 0){
                                for (TIMSNSChangeInfo info : infos) {
                                    changObj.put(info.getIdentifier(),"a");
                                    ContentValues values=new ContentValues();
                                    values.put("new_friend",changObj.toJSONString());
                                    UnreadSyncThread.updateUnreadCount(values);
                                }
                            }
                        }
                        break;
                    case ADD:
                        TraceLog.verbose(logTag+" -----收到添加好友消息");

                        refreshFriends();
                        // For ADD the event data is a list of `TIMUserProfile`. For example, with
                        // `pendingFriendId` "u1" and profiles u1 and u2, u1 gets the greeting, the
                        // pending id becomes empty, and `new_friend` is sent as {"u2":"a"} merged
                        // with the stored ids.
                        List<TIMUserProfile> profiles= (List<TIMUserProfile>) cmd.data;
                        JSONObject changObj2=readFriendCache();
                        if(profiles!=null) {
                            if(profiles.size() > 0){
                                for (TIMUserProfile profile : profiles) {
                                    if(profile.getIdentifier().equals(pendingFriendId)){
                                        sendFirstMessage(profile.getIdentifier());
                                        pendingFriendId="";
                                    }else {
                                        changObj2.put(profile.getIdentifier(),"a");
                                        ContentValues values=new ContentValues();
                                        values.put("new_friend",changObj2.toJSONString());
                                        UnreadSyncThread.updateUnreadCount(values);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
    }
}
