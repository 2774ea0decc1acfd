/*
 * Uploads the stored click logs of the logged-in user and deletes the rows once the server accepts
 * them. startUploadAlarm sets a repeating AlarmManager wake-up that starts this service after one
 * second and then every 6000 ms. Each onStartCommand runs uploadRunnable on a new thread. The
 * runnable turns stored rows into JSON through buildLogJson, keyed by the type codes
 * ClickLogReporter writes, and posts it with RemoteAccessor. onCreate must have set logDatabase
 * and loginUser first; otherwise the runnable returns at once.
 */
package com.belvaza.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarara.mobile.ncp.im.entities.LogInfo;
import com.beldatix.app.support.BaseApp;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.belvaza.rest.entities.DefaultResResult;
import com.belvaza.rest.entities.DefaultResponseData;
import com.belvaza.rest.entities.comman.LogServiceAllRequest;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.utils.TraceLog;

import app.bbs.LogDao;

import java.util.ArrayList;

/**
 * 定时上传本地点击日志的服务
 */

public class LogService extends Service {
    private Handler handler = new Handler();
    private LogDao logDatabase;
    /**
     * Captured once in onCreate, so a service instance keeps uploading for the user who was logged
     * in when it was created.
     */
    private LoginUserResult loginUser;

    /**
     * 取消定时
     */
    public static void cancelUploadAlarm() {
        // Builds a PendingIntent matching the one from startUploadAlarm (same component, request
        // code 0), so AlarmManager.cancel finds and removes that alarm.
        AlarmManager alarm = (AlarmManager) BaseApp.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setClass(BaseApp.getInstance(), LogService.class);
        alarm.cancel(PendingIntent.getService(BaseApp.getInstance(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Returns null when the DAO or user is missing or there are no rows; otherwise
     * {"uploadStamp":...,"LogList":[...]}. A type 8 row with click id "42" becomes
     * {"data":"{\"clickId\":\"42\"}","clickStamp":...,"type":8}, with data nested as a string, not
     * an object.
     */
    private String buildLogJson(long uploadStamp) {
        if(logDatabase == null||loginUser==null) return null;
        JSONObject result =new JSONObject();
        result.put("uploadStamp",uploadStamp);
        ArrayList<LogInfo> informationList = logDatabase.getLogsBefore(System.currentTimeMillis(),String.valueOf(loginUser.getId()));
        if (informationList!=null&&informationList.size() > 0) {
            JSONArray logList = new JSONArray();
            for (int i = 0; i < informationList.size(); i++) {
                LogInfo info = informationList.get(i);
                JSONObject logInfo = new JSONObject();
                JSONObject data= new JSONObject();
                int type = info.getType();
                // 按日志类型组装data字段，其他类型不带data
                switch (type){
                    // Types 0 and 1 rebuild data from the row's click id and page name columns.
                    case 0:
                    case 1:
                        data.put("clickId",info.getClickId());
                        data.put("clickPage",info.getPageName());
                        logInfo.put("data",data.toJSONString());
                        break;
                    // These types already hold JSON in their content column, which is passed
                    // through unchanged.
                    case 5:
                    case 6:
                    case 7:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        logInfo.put("data",info.getTypeContent());
                        break;
                    // The banner types keep their value in the click id column, so only clickId is
                    // wrapped.
                    case 8:
                    case 9:
                        data.put("clickId",info.getClickId());
                        logInfo.put("data",data.toJSONString());
                        break;
                }
                // Every entry gets click time and type, whichever branch ran or if none did.
                logInfo.put("clickStamp",info.getClickTime());
                logInfo.put("type",info.getType());
                logList.add(logInfo);
            }
            result.put("LogList",logList);
            return result.toJSONString();
        }

        return null;
    }

    /**
     * 启动定时发送
     */
    public static void startUploadAlarm() {
        AlarmManager alarm;
        // Cancelling first means repeated calls still leave only one schedule in place.
        cancelUploadAlarm();
        alarm = (AlarmManager) BaseApp.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setClass(BaseApp.getInstance(), LogService.class);
        PendingIntent sender = PendingIntent.getService(BaseApp.getInstance(), 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device; the first run is 1000 ms
        // from now, then every 6 * 1000 = 6000 ms.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+1000,
                6 * 1000, sender);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logDatabase=new LogDao();
        loginUser=BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
    }


    private Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            // getId can be null, which is checked separately from a missing bean; either case
            // skips the upload.
            if(loginUser==null||loginUser.getId()==null||logDatabase==null) return;
            TraceLog.debug("upload logService begin");
            // Taken before the upload so deleteBefore removes only rows older than this moment.
            long uploadStamp = System.currentTimeMillis();
            String jsonContent = buildLogJson(uploadStamp);
            if (TextUtils.isEmpty(jsonContent)) {
                TraceLog.debug("upload JsonContent is null");
                return;
            }
            TraceLog.debug("upload JsonContent is :(%s)", jsonContent);
            RemoteAccessor accessor=BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
            LogServiceAllRequest request=new LogServiceAllRequest();
            request.setClickData(jsonContent);
            DefaultResResult result=accessor.execute(request.getRequestMethod(), null, request.toJsonString(), new DefaultResponseData());
            // On a null or failed result the rows stay in the table and are sent again on the next
            // alarm.
            if(result!=null&&result.isResult_()){
                logDatabase.deleteBefore(uploadStamp, String.valueOf(loginUser.getId()));
                TraceLog.debug("delete logService content , clean the cache");
            }
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only started, by the alarm.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // accessor.execute blocks until it has a result, so the upload runs on a separate thread
        // and not on the main thread.
        new Thread(uploadRunnable).start();
        // START_STICKY_COMPATIBILITY lets the system recreate the service after a kill without
        // promising another onStartCommand call.
        return START_STICKY_COMPATIBILITY;
    }
}
