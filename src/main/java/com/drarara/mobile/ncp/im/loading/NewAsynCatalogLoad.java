/*
 * Syncs a user's contact groups and contacts from a remote service into local tables.
 * requestStudentData posts the group request; on success, saveData runs on a new thread. It
 * upserts the groups and deletes stale groups together with their contacts. It then makes a
 * blocking contact request, where the time field picks a full or an incremental download, stores
 * the contacts and broadcasts a refresh. Completion reaches the listener through a handler on the
 * constructing thread's looper; a failed group request calls the listener directly, so success and
 * failure look the same to it. The listener and flags must be set before requestStudentData.
 */
package com.drarara.mobile.ncp.im.loading;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarara.mobile.ncp.im.entities.GroupInfo;
import com.drarara.mobile.ncp.im.entities.UserInfo;
import com.drarara.mobile.ncp.im.httpentity.DefaultChildReqData;
import com.drarara.mobile.ncp.im.httpentity.DefaultChildResponseData;
import com.drarara.mobile.ncp.im.httpentity.DefaultGroupReqData;
import com.drarara.mobile.ncp.im.httpentity.DefaultGroupResponseData;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.support.TextTaskCallback;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.utils.PinyinUtils;

import app.bbs.GroupDao;
import app.bbs.StudentDao;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NewAsynCatalogLoad {
    private static final String TAG = NewAsynCatalogLoad.class.getSimpleName();
    
    private LoadCatalogCompleted mCatalogCompleted;
    /**
     * Forces a full contact download even when the last update was today; it also decides whether
     * existing contacts keep the server's new-add value.
     */
    private boolean isAllRefresh;
    private boolean isDelChatMsg = false;
    private Context context;
    private LoginUserResult mUserResult;
    
    /**
     * Rebuilt from scratch on every saveData call.
     */
    private List<GroupInfo> groupList;
    private final RemoteAccessor remote;
    
    
    /**
     * A Handler built with no Looper binds to the looper of the constructing thread. The object
     * must therefore be created on a thread that has a looper, and loadSuccessful then runs there
     * even though saveData runs on a worker thread.
     */
    private Handler catalogCompletedHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mCatalogCompleted != null){
                mCatalogCompleted.loadSuccessful();
            }
        };
    };
    

    public interface LoadCatalogCompleted{
        void loadSuccessful();
    }

    /**
     * Takes the logged-in user and the RemoteAccessor from the bean factory; isAllRefresh defaults
     * to false.
     */
    public NewAsynCatalogLoad(Context context) {
        this.context = context;
        mUserResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        remote = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
        
    }
    
    public NewAsynCatalogLoad(Context context,boolean isAllRefresh){
        this.isAllRefresh = isAllRefresh;
        this.context = context;
        mUserResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        remote = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
        
    }
    
    public NewAsynCatalogLoad(Context context,boolean isAllRefresh,boolean isDelChatMsg){
        this.isAllRefresh = isAllRefresh;
        this.context = context;
        this.isDelChatMsg = isDelChatMsg;
        mUserResult = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        remote = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
        
    }
    
    /**
     * Compares year, month and day of month with the current time in the default time zone.
     * Example: a last update at 23:59 yesterday gives false, which leads to a full request.
     */
    private boolean isSameDay(Calendar targetCalendar){
        Calendar pre = Calendar.getInstance(); 
        Date predate = new Date(System.currentTimeMillis()); 
        pre.setTime(predate); 
        
        
        if(pre.get(Calendar.YEAR)==targetCalendar.get(Calendar.YEAR)&& 
           pre.get(Calendar.MONTH)==targetCalendar.get(Calendar.MONTH)&& 
           pre.get(Calendar.DATE)==targetCalendar.get(Calendar.DATE)) 
        { 
        return true; 
        } 

        return false; 
    }
    
    /**
     * Runs on the worker thread started by the group request's success callback. data is the JSON
     * array of groups. Because remote.execute below blocks, this must stay off the main thread.
     */
    private void saveData(String data){
        groupList = new ArrayList<GroupInfo>();
        List<GroupInfo> parsedGroups = JSON.parseArray(data, GroupInfo.class);
        groupList.addAll(parsedGroups);
        
        saveGroupData(mUserResult.getId(),groupList);
        
        final DefaultChildReqData childReq = new DefaultChildReqData();
        childReq.setUserId(mUserResult.getId().toString());
        
        StudentDao studentDao = new StudentDao();
        // The stored time of the last contact update, in milliseconds, is used both for the
        // same-day check and as the incremental start point.
        long lastTime = studentDao.getLastTime(mUserResult.getId());
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(lastTime));
        boolean isToday = isSameDay(calendar);
        
        // Incremental request only when the last update was today
        if(isToday){
            // Example: with lastTime at 09:00 today and isAllRefresh false, the request asks for
            // changes since that millisecond value; with isAllRefresh true it sends 0.
            if(isAllRefresh){
                childReq.setTime(0);
                Log.d(TAG, "组群增量请求--------数据全部更新");
                
            }else{
                childReq.setTime(lastTime);
                
            }
            Log.d(TAG, "组群增量请求数据刷新");
            
        }else{
            childReq.setTime(0);
            Log.d(TAG, "组群全量请求刷新");
            
        }
        
        // This is a blocking call. A null result skips saving contacts, but the completion message
        // below is still sent.
        JSONObject pojo = remote.execute(childReq.getRequestMethod(), null, childReq.toJsonString(), new DefaultChildResponseData());
        if(pojo!=null){
            saveUserInfoData(mUserResult.getId(),pojo);
            
        }
        catalogCompletedHandler.sendEmptyMessage(0);
    }
    
    /**
     * Inserts or updates each group by (userId, index), then deletes local groups the server no
     * longer returns, together with their contacts. Ids are compared as strings. Example: local
     * ids "1", "2", "5" against server indexes 1 and 2 delete group 5. An empty server list
     * deletes nothing. Exceptions are printed and swallowed, so saveData still goes on to the
     * contact request.
     */
    private void saveGroupData(Long userId,List<GroupInfo> groups) {
        try {
            if (groups.size() > 0) {
                GroupDao groupDao = new GroupDao();
                StudentDao studentDao = new StudentDao();
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo item = groups.get(i);
                    if (!groupDao.exists(userId, item.getIndex())) {
                        groupDao.addGroup(item, userId);
                    } else {
                        groupDao.updateGroup(item, userId);
                    }
                }
                List<String> groupIds = groupDao.getGroupIds(userId);
                List<String> serverIds = new ArrayList<String>();
                for(int i = 0;i<groups.size();i++){
                    serverIds.add(String.valueOf(groups.get(i).getIndex()));
                }
                for(String groupId : groupIds){
                    if(!serverIds.contains(groupId)){
                        Log.d(TAG, "删除过期好友");
                        long index = Long.parseLong(groupId);
                        groupDao.deleteById(index);
                        studentDao.deleteByGroupUser(userId, index);
                    }
                }
            }
        } catch (Exception e) {
            System.out.print(e);
        }
    }
    
    /**
     * Each key of the response object is a group id, parsed as a long, and its value is a JSON
     * array of users. A contact with no short name gets one built from its name. A contact already
     * stored for (group, stuId, userId) is updated, otherwise it is inserted. The broadcast is
     * sent only if every key is processed without an exception, and the method always returns 0.
     */
    private int saveUserInfoData(Long userId, JSONObject obj) {
        try {
            StudentDao studentDao = new StudentDao();
            Set<String> keySet = obj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()){
                String iteratKey = iterator.next();
                List<UserInfo> newFriendList =
                        JSON.parseArray(obj.getString(iteratKey), UserInfo.class); 
                if(newFriendList!=null && newFriendList.size()>0){
                    for(int i=0;i<newFriendList.size();i++){
                        UserInfo userInfo = newFriendList.get(i);
                        if(TextUtils.isEmpty(userInfo.getShortName()) ){
                            userInfo.setShortName(PinyinUtils.getShortName(userInfo.getName()));
                        }
                        if(!studentDao.hasStudentInGroup(Long.parseLong(iteratKey), userInfo.getStuId(), userId)){
                             studentDao.insertStudent(userInfo, Long.parseLong(iteratKey), userId);
                             
                        }else{
                            // Outside a full refresh, existing contacts have new-add cleared, so
                            // only newly inserted contacts keep the server's value.
                            if(!isAllRefresh){
                                userInfo.setNewAdd(0);
                            }
                             studentDao.updateStudent(userInfo, Long.parseLong(iteratKey), userId);
                             
                        }
                   
                    }
                
                }
            }
            sendBroadCastToRefresh();
            
        } catch (Exception e) {
            System.out.print(e);
        }
    
        return 0;
    }

    private void sendBroadCastToRefresh() {
        Intent intent = new Intent();
        // NewFriendAsynCatalogLoad broadcasts the same action string.
        intent.setAction("com.drarara.mobile.ncp.friend.refresh");
        context.sendBroadcast(intent);
    }

    public boolean isDelChatMsg() {
        return isDelChatMsg;
    }

    public void requestStudentData(){
        DefaultGroupReqData req = new DefaultGroupReqData();
        req.setUserId(mUserResult.getId().toString());
        RemoteAccessor accessor = BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
        // The callback runs when the group response arrives; this method itself returns at once.
        accessor.sendAsync(req.getRequestMethod(), null, req.toJsonString(), new TextTaskCallback<String>() {

            @Override
            protected ResponseData<String> createResponseData(
                    String responseString) {
                // Supplies the parser for the group response; the raw string is not used here.
                return new DefaultGroupResponseData();
            }

            @Override
            protected void success(final String pojo) {
                
                // saveData does database work and a blocking request, so it runs on its own thread
                // rather than in the callback.
                new Thread(){
                    public void run() {
                        saveData(pojo);
                    }
                }.start();
                
            }

            @Override
            protected void failed(String errorMsg) {
                // A failed group request still reports completion, so the listener cannot tell
                // failure from success.
                if(mCatalogCompleted != null){
                    mCatalogCompleted.loadSuccessful();
                }
            }
        });
        
    }
    
    public void setDelChatMsg(boolean isDelChatMsg) {
        this.isDelChatMsg = isDelChatMsg;
    }

    public void setIsAllRefresh(boolean isAllRefresh) {
        this.isAllRefresh = isAllRefresh;
    }

    public void setLoadCataLogListener(LoadCatalogCompleted catalogCompleted){
        mCatalogCompleted = catalogCompleted;
        
    }
    
    
}
