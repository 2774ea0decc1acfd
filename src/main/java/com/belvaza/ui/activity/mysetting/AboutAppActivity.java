/*
 * Shows the app's about screen and acts as the concrete CheckUpdateActivity for a manual update
 * check. Taps on the rows open web pages, copy an account identifier to the clipboard with a
 * confirming dialog, or run the update check. The check-version row first clears all stored update
 * red-dot flags, then inflates a progress view and calls doCheckUpdateVersion. The overrides then
 * hand the superclass the request data, the download folder and that progress view. A content
 * observer on the unread-count provider shows or hides the update red dot from the stored
 * UpdateRedDot; it is registered in onCreate() and removed in onDestroy.
 */
package com.belvaza.ui.activity.mysetting;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.chat.task.UnreadSyncThread;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.common.utils.SdcardUtils;
import com.belvaza.db.provider.NoReadNumberContentProvider;
import com.belvaza.db.provider.UnreadCounterObserver;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.update.UpdateRedDot;
import com.belvaza.rest.entities.update.UpdaterReqData;
import com.belvaza.ui.activity.update.CheckUpdateActivity;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.ui.widget.NetworkConfigHelper;
import com.belvaza.web.api.JsMethodWebViewActivity;

public class AboutAppActivity extends CheckUpdateActivity implements View.OnClickListener
{
  private TextView appDescText;
  private TextView unusedTextView;
  private LinearLayout weiboLayout;
  private LinearLayout weixinLayout;
  private LinearLayout qqGroupLayout;
  private TextView protocolText;
  private TextView privacyText;
  private TextView icpText;
  private LinearLayout checkVersionLayout;
  private TextView newVersionText;
  private View progressView;
  private ProgressBar progressBar2;
  
  private TextView updateRedDotText;
  /**
   * Each provider change reads the stored UpdateRedDot and sets the red dot and the new-version
   * label together: both visible when update_dot is true, both gone otherwise. The Handler is
   * built with the no-argument constructor during field initialisation, so messages run on the
   * thread that constructed the activity.
   */
  private UnreadCounterObserver noReadObserver = new UnreadCounterObserver(new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      UpdateRedDot dot = getApplicationPreference().getUpdateRedDot();
      if (dot.update_dot) {
        updateRedDotText.setVisibility(View.VISIBLE);
        newVersionText.setVisibility(View.VISIBLE);
      } else {
        updateRedDotText.setVisibility(View.GONE);
        newVersionText.setVisibility(View.GONE);
      }
    }
  });

  /**
   * A new progress view is inflated on every check, and it comes before doCheckUpdateVersion so
   * that createProgressBarView and getProgressBar return these views rather than null once the
   * check starts.
   */
  private void showUpdateProgress(){
    progressView = LayoutInflater.from(this).inflate(R.layout.comp_progress, null);
    progressBar2 = (ProgressBar) progressView.findViewById(R.id.progress);
    // Non-indeterminate means the bar draws a definite progress amount instead of an endless
    // animation.
    progressBar2.setIndeterminate(false);
    doCheckUpdateVersion();
  }

  /**
   * Only content goes to the clipboard; desc is just the message shown in a one-button dialog that
   * dismisses itself.
   */
  private void copyToClipboard(String content, String desc) {
    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    c.setText(content);

    final MessageDialog dialog = new MessageDialog(this);
    dialog.setContentText(desc);
    dialog.setPositiveButton("好的", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  private void showAppVersion()
  {
    setTitleMessage("关于");
    // The version name comes from the package, so a version name of 3.2.0 is displayed as "Android
    // 3.2.0".
    String version = AppUtils.getVersionName(getBaseContext());
    appDescText.setText("Android " + version);
  }

  private void initWidgets()
  {
    updateRedDotText = (TextView) getViewById(R.id.view_update_red);
    newVersionText = (TextView) getViewById(R.id.tv_new_version);
    appDescText = (TextView) getViewById(R.id.appDesp);
    checkVersionLayout = (LinearLayout) getViewById(R.id.llCheckVersion);
    weiboLayout = (LinearLayout) getViewById(R.id.llWeibo);
    weixinLayout = (LinearLayout) getViewById(R.id.llWeixin);
    qqGroupLayout = (LinearLayout) getViewById(R.id.llQQGroup);
    protocolText = (TextView) getViewById(R.id.tv_protocol);
    privacyText = (TextView) getViewById(R.id.tv_privacy);
    // Every clickable row is routed to this activity's onClick, which dispatches on the view id.
    checkVersionLayout.setOnClickListener(this);
    weiboLayout.setOnClickListener(this);
    weixinLayout.setOnClickListener(this);
    qqGroupLayout.setOnClickListener(this);
    protocolText.setOnClickListener(this);
    privacyText.setOnClickListener(this);
    icpText = (TextView) getViewById(R.id.tv_icp);
    icpText.setOnClickListener(this);

    // long press on the version text opens the hidden configuration helper
    appDescText.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        new NetworkConfigHelper(AboutAppActivity.this).show();
        // Returning false leaves the long press marked as not consumed.
        return false;
      }
    });
  }

  @Override
  protected UpdaterReqData buildRequestData(){
    UpdaterReqData result = new UpdaterReqData();
    // The app code is read from the manifest meta-data key APP_CODE, and the installed version
    // code lets the server compare versions.
    result.setAppCode(AppUtils.getMetaData(this, "APP_CODE"));
    result.setAppVersionCode(AppUtils.getVersionCode(this));
    result.setAppType(0);
    return result;
  }
  
  @Override
  protected View createProgressBarView(){
    return progressView;
  }

  protected void registerObservers() {
    // Passing true for notifyForDescendants makes changes to child URIs of CONTENT_URI notify the
    // observer as well.
    getContentResolver().registerContentObserver(NoReadNumberContentProvider.CONTENT_URI, true, noReadObserver);
    UnreadSyncThread.updateUnreadCount(new ContentValues());
  }

  @Override
  protected String getDownloadFolder(){
    return SdcardUtils.getRootPath(getApplicationContext())+ "example/update/";
  }

  @Override
  protected ProgressBar getProgressBar() {
    return progressBar2;
  }

  @Override
  public void onClick(View v) {
    Intent intent = null;
    switch (v.getId()) {
      case R.id.llCheckVersion:{
        // All four red-dot flags are cleared and saved before the check starts, so any screen that
        // reads the preference afterwards sees no pending dot.
        UpdateRedDot dot = getApplicationPreference().getUpdateRedDot();
        dot.my_dot = false;
        dot.setting_dot = false;
        dot.about_dot = false;
        dot.update_dot = false;
        getApplicationPreference().setUpdateRedDot(dot);
        
        showUpdateProgress();
      }
        break;
      case R.id.tv_protocol: {
        startActivity(JsMethodWebViewActivity.newIntent(this, "示例应用用户协议", "http://h5.portal.example/file/agreement.html"));
      }
        break;
      case R.id.tv_privacy: {
        startActivity(JsMethodWebViewActivity.newIntent(this, "示例应用隐私保护指引", "http://h5.portal.example/file/privacy_guidance.html"));
      }
        break;
      case R.id.tv_icp: {
        startActivity(JsMethodWebViewActivity.newIntent(this, "ICP备案", "https://beian.miit.gov.cn/"));
      }
        break;
      case R.id.llWeibo:
      {
        // This row builds its intent by hand and passes the title and page through the "title" and
        // "webpath" extras, where the other links use JsMethodWebViewActivity.newIntent.
        intent = new Intent(this, JsMethodWebViewActivity.class);
        intent.putExtra("title", "示例平台官方微博");
        intent.putExtra("webpath", "http://m.weibo.cn/u/1234567890");
        startActivity(intent);
      }
        break;
      case R.id.llWeixin:
      {
        String content = "微信号\"示例科技示例应用\"已复制到剪切板，请打开微信搜索公众号并关注。";
        copyToClipboard("sample-account", content);
      }
        break;
      case R.id.llQQGroup:
        // The same keyword is both copied to the clipboard and embedded in the dialog text, so the
        // two always match.
        String keyword = "123456789";
        String content = "官方QQ群号\""+keyword+"\"已复制到剪切板，请打开QQ搜索群添加。";
        copyToClipboard(keyword, content);
        break;

    }
  }

  protected boolean isCustomBehaviorEnabled() {
    return false;
  }

  @Override
  protected void handleUpdateOption(UpdateOption option) {

  }

  @Override
  protected boolean shouldShowCheckToast() {
    return true;
  }


  @Override
  protected int setContentViewId()
  {
    return R.layout.activity_app_about;
  }

  @Override
  protected void onCreate()
  {
    initWidgets();
    showAppVersion();
    registerObservers();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    // The observer is unregistered before super.onDestroy so that provider changes stop reaching
    // this activity's views.
    getContentResolver().unregisterContentObserver(noReadObserver);
    super.onDestroy();
  }
}
