/*
 * A service that can be started and bound. Binding returns a LotionBinder through which a client
 * in the same process gets the service object directly. Starting it schedules a TimerTask on a
 * Timer, and the running flag makes onStartCommand do this only once per instance. onDestroy
 * checks the same flag before calling stopTimer. onCreate loads the login user bean and a LogDao.
 */
package com.belvaza.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.drarara.mobile.ncp.im.entities.LocationMessageInfo;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.utils.TraceLog;

import app.bbs.LogDao;

import java.util.Timer;
import java.util.TimerTask;

public class LotionService extends Service {
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Both in milliseconds: the task first runs 1000 ms after scheduling, then every 1000 ms.
     */
    private static int scheduleDelay = 1000;
    private static int schedulePeriod = 1000;
    /**
     * Set true in startTimer and read by onStartCommand, onDestroy and the task itself.
     */
    private boolean running = false;
    private LotionBinder binder = new LotionBinder();
    private LoginUserResult loginUser;
    private LogDao logDatabase;
    private LocationMessageInfo location;
    private String cachedText;

    /**
     * Handing back the service object works only for same-process binding, where the IBinder
     * received is this very object.
     */
    public class LotionBinder extends Binder {
        public LotionService getService() {
            return LotionService.this;
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TraceLog.debug("创建定时获取位置信息服务......");
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        logDatabase=new LogDao();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (running == true) {
            Log.i("T", "服务停止");
            stopTimer();
        }
    }



    /**
     * Reuses an existing timer and task; running is set before scheduling so the task sees true
     * when it starts.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        running = true;
        if (timerTask == null) {
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    while(running){
                    }
                }
            };
        }
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, scheduleDelay, schedulePeriod);
    }

    private void stopTimer() {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (running == false) {
            startTimer();
        }
        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
