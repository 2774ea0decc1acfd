/*
 * Records user click events as rows in a local log table through LogDao, one row per click, each
 * tagged with a numeric type code that LogService later reads back. Most methods fill a small bean
 * (ClickOnModuleInfo, HomeDialogClickArea or ShowSucessDialogInfo), serialize it to JSON with
 * fastjson and store it as the row content. The two banner methods instead put a click id in the
 * fourth argument and pass null content. The user id comes from the LoginUserResult bean supplied
 * by BeanFactoryHelper, and each row is stamped with the current wall-clock time in milliseconds.
 */
package com.belvaza.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.ui.activity.ecard.showbanner.ChargeSucessBannerResult;
import com.belvaza.ui.activity.ecard.showpaydialog.ChargeSuccessDialogResult;
import com.belvaza.ui.activity.ecard.showpaydialog.ShowSucessDialogInfo;
import com.belvaza.ui.homedialog.HomeDialogClickArea;
import com.belvaza.utils.TraceLog;

import app.bbs.LogDao;

/**
 * 点击日志上报类
 */

public class ClickLogReporter {
    /**
     * Read at construction, so most methods attribute clicks to whoever was logged in then; a null
     * bean makes the stored user id "0".
     */
    private LoginUserResult loginUser;
    private LogDao logDatabase;
    /**
     * Replaced by a fresh instance in every method that uses it, so fields set for one click never
     * carry over into the next click's JSON.
     */
    private ClickOnModuleInfo moduleInfo;
    private Context context;
    /**
     * Only the Context constructor sets this; with the no-argument constructor it stays null and
     * so does the netWork value in the JSON.
     */
    private String networkType;
    private ApplicationPreference preference;

    /**
     * Leaves context, moduleInfo and networkType unset; the methods still run because each creates
     * its own moduleInfo, but no network type is logged.
     */
    public ClickLogReporter() {
        loginUser=BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        logDatabase = new LogDao();
        preference=BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
    }

    /**
     * The network type is read once here, so later connectivity changes do not show up in rows
     * written by this instance.
     */
    public ClickLogReporter(Context context) {
        this.context = context;
        loginUser=BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        logDatabase = new LogDao();
        moduleInfo = new ClickOnModuleInfo();
        networkType = AppUtils.getNetworkType(this.context);
        preference=BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
    }

    /**
     * Type 8: the banner id goes into the click id column with null content; LogService later
     * wraps that column as {"clickId":...}.
     */
    public void logChargeBannerClick(ChargeSucessBannerResult chargeSucessBannerResult) {
        TraceLog.debug("------充值banner点击日志："+chargeSucessBannerResult.getId());
        // Falls back to user id 0 when no login bean exists, so the row is still written.
        long id = loginUser!=null?loginUser.getId():0;
        logDatabase.insertLog(String.valueOf(id), System.currentTimeMillis(), 8,String.valueOf(chargeSucessBannerResult.getId()), "", "", null);
    }

    /**
     * 点击首页-人才成长模块日志
     *
     * @param id
     */
    public void logHomeTalentClick(String id) {
        // Type 14 row. For id "42" the content is the JSON of a bean with clickId "42", the cached
        // network type and system "1".
        moduleInfo = new ClickOnModuleInfo();
        moduleInfo.setClickId(id);
        moduleInfo.setNetWork(networkType);
        moduleInfo.setSystem("1");
        String logJson = JSON.toJSON(moduleInfo).toString();
        TraceLog.debug("------首页人才成长模块日志" + logJson);
        long userId = loginUser!=null?loginUser.getId():0;
        logDatabase.insertLog(String.valueOf(userId), System.currentTimeMillis(), 14, "", "", "", logJson);
    }

    /**
     * 点击首页-推荐位模块
     *
     * @param id
     */
    public void logHomeRecommendClick(String id) {
        // Same layout as the talent-module log, but stored under type 13.
        moduleInfo = new ClickOnModuleInfo();
        moduleInfo.setClickId(id);
        moduleInfo.setNetWork(networkType);
        moduleInfo.setSystem("1");
        String logJson = JSON.toJSON(moduleInfo).toString();
        TraceLog.debug("------首页推荐位模块日志" + logJson);
        long userId = loginUser!=null?loginUser.getId():0;
        logDatabase.insertLog(String.valueOf(userId), System.currentTimeMillis(), 13, "", "", "", logJson);
    }

    /**
     * 点击首页-导航+扫一扫
     *
     * @param clickId
     */
    public void logNavigationClick(String clickId) {
        // Same layout again, stored under type 12.
        moduleInfo = new ClickOnModuleInfo();
        moduleInfo.setClickId(clickId);
        moduleInfo.setNetWork(networkType);
        moduleInfo.setSystem("1");
        String logJson = JSON.toJSON(moduleInfo).toString();
        TraceLog.debug("------首页导航+扫一扫日志：" + logJson);
        long userId = loginUser!=null?loginUser.getId():0;
        logDatabase.insertLog(String.valueOf(userId), System.currentTimeMillis(), 12, "", "", "", logJson);
    }

    /**
     * 点击首页弹窗
     */
    public void logHomeDialogClick(String clickArea) {
        // Re-fetches the login bean on each call, so a user who logged in after this reporter was
        // built is credited here, unlike in the other methods.
        loginUser = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        HomeDialogClickArea homeDialogBean = new HomeDialogClickArea();
        homeDialogBean.setClickArea(clickArea);
        // The dialog id comes from preferences, not from the caller; only the click area is passed
        // in.
        homeDialogBean.setClickId(String.valueOf(preference.getHomeDialogId()));
        String content = JSON.toJSON(homeDialogBean).toString();
        TraceLog.debug("------首页弹窗点击日志：" + content);
        // Replaces the LogDao made in the constructor; later calls on this instance use this new
        // one.
        logDatabase = new LogDao();
        long userId = loginUser!=null?loginUser.getId():0;
        logDatabase.insertLog(String.valueOf(userId), System.currentTimeMillis(), 10, "", "", "", content);
    }

    /**
     * 点击充值弹窗
     */
    public void logChargeDialogClick(String clickArea) {
        // A charge-success dialog must already be cached in preferences as JSON; fastjson's
        // parseObject yields null for empty text, and getId would then throw.
        String chargeDialogJson = preference.getChargeSuccessDialog();
        ChargeSuccessDialogResult chargeResult = JSON.parseObject(chargeDialogJson, ChargeSuccessDialogResult.class);
        ShowSucessDialogInfo showSucessDialogInfo = new ShowSucessDialogInfo();
        showSucessDialogInfo.setClickArea(clickArea);
        showSucessDialogInfo.setClickId(String.valueOf(chargeResult.getId()));
        preference.getPaySuccessDialogCount();
        // Type 11 row; number holds the pay-success dialog count kept in preferences.
        showSucessDialogInfo.setNumber(preference.getPaySuccessDialogCount());
        String logContent = JSON.toJSON(showSucessDialogInfo).toString();
        TraceLog.debug("------充值弹窗日志：" + logContent);
        long userId = loginUser!=null?loginUser.getId():0;
        logDatabase.insertLog(String.valueOf(userId), System.currentTimeMillis(), 11, "", "", "", logContent);
    }

    /**
     * Type 9: same layout as the type 8 banner log, but stores the raw value string instead of a
     * banner result's id.
     */
    public void logChargeBannerClickValue(String value) {
        TraceLog.debug("------充值banner点击日志："+value);
        long id = loginUser!=null?loginUser.getId():0;
        logDatabase.insertLog(String.valueOf(id), System.currentTimeMillis(), 9,value, "", "", null);
    }
    /**
     * Type 15: splashShowNum goes into clickPage and areaLocation into clickArea; no click id or
     * network type is set.
     */
    public void logSplashClick(String areaLocation,String splashShowNum){
        TraceLog.debug("------闪屏页面点击日志"+splashShowNum);
        moduleInfo=new ClickOnModuleInfo();
        moduleInfo.setClickPage(splashShowNum);
        moduleInfo.setSystem("1");
        moduleInfo.setClickArea(areaLocation);
        String logJson = JSON.toJSON(moduleInfo).toString();
        TraceLog.debug("------闪屏页面点击日志" + logJson);
        long userId = loginUser!=null?loginUser.getId():0;
        logDatabase.insertLog(String.valueOf(userId), System.currentTimeMillis(), 15, "", "", "", logJson);

    }

}
