/*
 * Hosts a web page in a WebView and links it to native code. onCreate calls initWebView, which
 * applies the WebSettings, registers the JavaScript interface objects (an authentication executor,
 * a default executor and whatever createJsExecutables returns), writes a session cookie, extends
 * the user agent and then loads the URL taken from the launching intent's extras. The list of
 * subclass executables is shared state: the pause, resume, new-intent and activity-result
 * callbacks pass their events on to it. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy shows a sign-in result dialog. Long-pressing an image offers to
 * download it, and a Handler then publishes the saved file to the media store.
 */
package com.beldatix.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.net.utils.Base64;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.common.ui.WebViewActivity;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.web.support.AuthenticateJsExecutor;
import com.beldatix.web.support.DefaultJsExecutor;
import com.beldatix.web.util.WebCameraHelper;
import com.belvaza.enterprise.standard.R;
import com.belvaza.rest.entities.my.My003Result;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.widget.CustomToast;
import com.belvaza.ui.widget.MessageDialog;
import com.belvaza.utils.TraceLog;
import com.belvaza.web.api.DownPicUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public abstract class JsWebviewActivity extends WebViewActivity {

	private static final String TAG = JsWebviewActivity.class.getSimpleName();
    /**
     * Formats the cookie expiry with English day and month names; it is static, so every instance
     * of the activity shares this one formatter.
     */
    protected static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd yyyy hh:mm:ss z", Locale.ENGLISH);


    private MySigninBroadCast signinReceiver; //签到返应广播的接受者
    private MessageDialog signDialog; //签到提示框

    /**
     * Executors supplied by the subclass; null is allowed, and every loop over this list checks
     * for null first.
     */
    private List<JsExecutable> jsExecutables;
    private AuthenticateJsExecutor authExecutor;

	/**
	 * Called once from initJsExecutors, after the two built-in interfaces are added; each returned
	 * executable is exposed to page JavaScript under its getBinderName() and given this activity
	 * as its context.
	 */
	protected abstract List<JsExecutable> createJsExecutables(WebView webview,Context context);

	private void noop(){}
	
	/**
	 * Runs inside initWebView before the first loadUrl, so that scripts on the first page can
	 * already reach these interfaces.
	 */
	@SuppressLint("JavascriptInterface")
    private void initJsExecutors(){
	    //初始化API接口类
	    authExecutor = new AuthenticateJsExecutor(webview);

	    webview.addJavascriptInterface(authExecutor, authExecutor.getBinderName());


        DefaultJsExecutor defaultExecutor = new DefaultJsExecutor(webview); ///默认提供的接口执行类
        defaultExecutor.setContext(this);
        webview.addJavascriptInterface(defaultExecutor, defaultExecutor.getBinderName());

        authExecutor.setContext(this);

        
        jsExecutables = createJsExecutables(webview, this);

        if (jsExecutables != null) { //设置api执行器
            for (JsExecutable executable : jsExecutables) {
                webview.addJavascriptInterface(executable, executable.getBinderName());
                setExecutorContext(executable, this);
            }
        }
	}
	
    /**
     * Turns on JavaScript, DOM storage and the web database stored under the app's private files
     * directory, keeps the HTTP cache in default mode, and fixes the viewport so the page is shown
     * at overview width with zoom disabled.
     */
    private void configureWebSettings() {
        WebSettings webviewSetting = webview.getSettings();
        // 设置缓存模式
        webviewSetting.setAppCacheEnabled(false);
        webviewSetting.setCacheMode(WebSettings.LOAD_DEFAULT);


        /*-------------- DOM 存储 + 数据库 + 缓存  ---------------*/
        // DOM Storage
        webviewSetting.setDomStorageEnabled(true);

        // 启用数据库
        webviewSetting.setDatabaseEnabled(true);

        // 设置数据库缓存路径
        String cache_db_dir = getFilesDir().getAbsolutePath() + cacheDir;
        // cacheDir starts with a separator, so the path is getFilesDir() followed by
        // /belvaza/webcache; the same directory is also given as the app cache path below.
        webviewSetting.setDatabasePath(cache_db_dir);

        // 设置  Application Caches 缓存目录
        webviewSetting.setAppCachePath(cache_db_dir);

        /*-------------- 其它配置 ---------------*/
        // 允许文件访问
        webviewSetting.setAllowFileAccess(true);

        // 启用支持javascript
        webviewSetting.setJavaScriptEnabled(true);

        // 设置html5硬件加速
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);


        webviewSetting.setBuiltInZoomControls(false);
        webviewSetting.setSupportZoom(false);
        webviewSetting.setUseWideViewPort(true);
        webviewSetting.setLoadWithOverviewMode(true);
        webviewSetting.setPluginState(WebSettings.PluginState.ON);

    }


    /**
     * Only image hits (a plain image or an image inside a link) open the save dialog. For any
     * other hit the listener still returns true, which consumes the long press. It returns false
     * only when there is no hit test result.
     */
    private void setupImageLongClick(final WebView a) {
        a.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (((WebView)v).getHitTestResult() == null)
                    return false;
                final WebView.HitTestResult hitTestResult = a.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JsWebviewActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("保存图片到本地");
                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The download callback receives the saved file path, which is
                                    // passed on to imageSaveHandler as msg.obj.
                                    DownPicUtil.downPic(hitTestResult.getExtra(), new DownPicUtil.DownFinishListener() {
                                        public void getDownPath(String s) {
                                            Toast.makeText(JsWebviewActivity.this, "下载完成" + s, Toast.LENGTH_LONG).show();

                                            // 通知图库更新
                                            Message message=Message.obtain();
                                            message.obj=s;
                                            // The handler was created with the activity, on the
                                            // looper of its thread, so the media-store work runs
                                            // there whatever thread the download callback uses.
                                            imageSaveHandler.sendMessage(message);


                                        }
                                    });
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    builder.create().show();
                }
                return true;
            }
        });
    }
    Handler imageSaveHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String s=(String) msg.obj;
            String[] split = s.split("/");
            String filename=split[split.length-1];
            // 通知图库更新
            try {
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), s, filename, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + s)));
            Toast.makeText(JsWebviewActivity.this,"已保存保到："+s, Toast.LENGTH_LONG)
                    .show();

        }
    };

	private void setExecutorContext(JsExecutable jsExecutable,Activity ctx){
		jsExecutable.setContext(ctx);
	}

    /**
     * Appended to getFilesDir() in configureWebSettings, so it must keep its leading separator.
     */
    private String cacheDir = File.separator + "belvaza" + File.separator + "webcache";
    /**
     * The order matters: settings and interfaces are in place before loading, the cookie is stored
     * for lastUrl before the request is sent, and the user agent gains the app version name. The
     * params map is sent as extra HTTP headers on this first load only, not on later navigations.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        configureWebSettings();
    	initJsExecutors();

        // doLoadUrl returns an empty string when the intent has no webpath extra, and that value
        // is still used for the cookie and the load.
        lastUrl = doLoadUrl();

        Map<String, String> params = new HashMap<String, String>();
        params.put("versioncode", String.valueOf(AppUtils.getVersionCode(this)));
        params.put("systemType", "Android");
        params.put("UAinfo", "belvaza");
        syncCookies(lastUrl);
        String userAgent=webview.getSettings().getUserAgentString()+" Belvaza/"+ AppUtils.getVersionName(this);
        webview.getSettings().setUserAgentString(userAgent);
        TraceLog.info("加载webview地址："+lastUrl);
        TraceLog.verbose("设置webviewUA："+userAgent);

        setupImageLongClick(webview);

        webview.loadUrl(lastUrl, params);
    }

    /**
     * Builds sid=<encoded session> followed by an expiry one calendar month from now, the domain,
     * path /, secure and HttpOnly, then stores it for url in the process-wide CookieManager.
     * Calendar.add keeps the day where it can and clamps it to the last day when the next month is
     * shorter.
     */
    protected void syncCookies(String url) {
        // The session is read from ApplicationPreference through BeanFactoryHelper; an empty
        // session makes encodeValue show a toast and leaves sid with an empty value.
        String fullCookie="sid=" +encodeValue(BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class).getSession());
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, 1);
        String expire=";expires="+ dateFormat.format(instance.getTime());
        fullCookie +=expire;
        fullCookie +=";domain=.campus-portal.example";
        fullCookie +=";path=/";
        fullCookie +=";secure";
        fullCookie +=";HttpOnly";
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, fullCookie);
        TraceLog.verbose("---写入cookie成功");
    }


    /**
     * This class never assigns webview, so super.onCreate must run before initWebView. The
     * receiver registered here is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        initWebView();

        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.belvaza.ui.activity.fragmentmy.userinfo_signin");
        signinReceiver =new MySigninBroadCast();
        registerReceiver(signinReceiver, intentFilter);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
   }
  /**
   * Acts only on the sign-in action when it carries a My003Result extra, and passes that result to
   * the dialog.
   */
  private class MySigninBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null&&
                    intent.getAction().equals("com.belvaza.ui.activity.fragmentmy.userinfo_signin")
                    &&intent.hasExtra("My003Result")  ){
                My003Result result= (My003Result) intent.getExtras().get("My003Result");
                showSignSuccessDialog(result);
            }
        }

    }
    /**
     * The dialog is built on the first call and reused afterwards. Later calls skip the setup
     * block and just show the same dialog again, so the message text is the one set on the first
     * call.
     */
    protected void showSignSuccessDialog(My003Result result) {
        if(signDialog ==null){
            signDialog =new MessageDialog(this);
            signDialog.setLayoutBackground(R.color.transparent);
            View content=getLayoutInflater().inflate(R.layout.dialog_layout_signsuccess,null);

            signDialog.setCustomView(content);
            signDialog.hideContentDivider(false);

            TextView tvDialogSign= (TextView) content.findViewById(R.id.tvDialogSign);
            TextView tvTitle= (TextView) content.findViewById(R.id.tvTitle);

            Button button= (Button) content.findViewById(R.id.btnOk);
            tvTitle.setText(SystemApplication.getRandomWord());
            tvDialogSign.setText(result.getAlertMessage());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
        }
        signDialog.show();
    }

    /**
     * Reads extras from the launching intent: isHideTitle hides the action bar, title sets the
     * title (a row of dashes if it is absent), and webpath is the returned URL. With no extras, or
     * no webpath, it returns an empty string.
     */
    @Override
    protected String doLoadUrl() {
        if(getIntent().getExtras()!=null){
               if(getIntent().getExtras().getBoolean("isHideTitle")){
                   doHideActionBar();
               }
               if(getIntent().getExtras().containsKey("title")){
                   setTitle(getIntent().getExtras().getString("title"));
               }else{
                   setTitle("----");
               }
               if(getIntent().getExtras().containsKey("webpath")){
                   return getIntent().getExtras().getString("webpath");
               }
               return "";
        }else{
            LogUtils.logDebug("没有收到任何参数，无法展示网页");
            return "";
        }
    }

    /**
     * Replaces each character that has an entry in charMapping with its mapped value, copies every
     * other character unchanged, then Base64-encodes the UTF-8 bytes. A null or empty value shows
     * a toast and returns an empty string, and so does a failure during encoding.
     */
    public String encodeValue(String value){
        if(TextUtils.isEmpty(value)){
            CustomToast.showText(this,"用户信息为空");
            return "";
        }
        StringBuilder sb=new StringBuilder();

        char[] chars=value.toCharArray();
        for (char aChar : chars) {
             Character c=Character.valueOf(aChar);
             Character newKey=charMapping.get(c);
            if(newKey!=null){
                sb.append(newKey);
            }else{
                sb.append(c);
            }

        }

        String encodeValue="";
        try {
            encodeValue= Base64.encodeBase64String(sb.toString().getBytes("UTF8"));
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast.showText(this,"用户信息编码错误");
        }
        return encodeValue;
    }
   /**
    * Character-to-character table used by encodeValue, with keys covering letters, digits, = and
    * @; any character without an entry passes through unchanged.
    */
   static Map<Character,Character> charMapping=new HashMap<Character,Character>(){{
        put('a','C');
        put('b','A');
        put('c','6');
        put('d','B');
        put('e','9');
        put('f','W');
        put('g','f');
        put('h','5');
        put('i','I');
        put('j','T');
        put('k','F');
        put('l','z');
        put('m','E');
        put('n','m');
        put('o','g');
        put('p','s');
        put('q','i');
        put('r','L');
        put('s','2');
        put('t','w');
        put('u','q');
        put('v','U');
        put('w','a');
        put('x','R');
        put('y','d');
        put('z','M');
        put('A','J');
        put('B','O');
        put('C','y');
        put('D','4');
        put('E','e');
        put('F','D');
        put('G','H');
        put('H','n');
        put('I','K');
        put('J','p');
        put('K','0');
        put('L','V');
        put('M','8');
        put('N','S');
        put('O','u');
        put('P','j');
        put('Q','k');
        put('R','o');
        put('S','h');
        put('T','l');
        put('U','7');
        put('V','1');
        put('W','N');
        put('X','3');
        put('Y','Q');
        put('Z','c');
        put('0','t');
        put('1','v');
        put('2','P');
        put('3','r');
        put('4','Y');
        put('5','X');
        put('6','G');
        put('7','b');
        put('8','x');
        put('9','Z');
        put('=','@');
        put('@','=');
    }};


    public WebView getWebView(){
        return webview;
    }

    /**
     * Back first steps through the WebView history; only when there is no earlier page does the
     * key go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    

	/**
	 * Passes pause and resume on to each subclass executable in list order so they can stop or
	 * restart their own work.
	 */
	@Override
	protected void onPause() {
		super.onPause();
        if (jsExecutables != null) {
            for (JsExecutable e : jsExecutables) {
                e.onPause();
            }
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
        if (jsExecutables != null) {
            for (JsExecutable e : jsExecutables) {
                e.onResume();
            }
        }
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered and releases the WebView.
		super.onDestroy();
        unregisterReceiver(signinReceiver);
		if(webview!=null){
            webview.destroy();
		}
	}

	/**
	 * Only the executables see the new intent. The page is not reloaded, and setIntent is not
	 * called, so getIntent() still returns the first intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
        if (jsExecutables != null) {
            for (JsExecutable e : jsExecutables) {
                e.onNewIntent(intent);
            }
        }
	}

	/**
	 * For the file chooser request, the pending callback of the chrome client gets an answer. On
	 * success that is the returned data's URI, or the camera capture URI when no data came back;
	 * on cancel it is an empty array. resetValueCallback then clears the callback. Every
	 * executable receives the result afterwards, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WebCameraHelper.REQUEST_FILE_CHOOSER) {
            // Assumes mWebChromeClient is a DefaultWebChromeClient; any other type would throw
            // ClassCastException here.
            DefaultWebChromeClient defaultWebChromeClient = (DefaultWebChromeClient) mWebChromeClient;
            if (defaultWebChromeClient.getValueCallbackL() != null) {
                // On success with no data intent, the URI prepared by WebCameraHelper is used as
                // the chosen file.
                Uri result = resultCode == Activity.RESULT_OK ? WebCameraHelper.getInstance().getCaptureUri() : null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                TraceLog.debug("webview上传文件5：已选择文件--" + result);
                if (result != null) {
                    defaultWebChromeClient.getValueCallbackL().onReceiveValue(new Uri[]{result});
                } else {
                    // Even on cancel the callback is answered, with an empty array, so the page's
                    // file input gets a reply for this request.
                    defaultWebChromeClient.getValueCallbackL().onReceiveValue(new Uri[]{});
                }
                defaultWebChromeClient.resetValueCallback();
            }
        }
        if(jsExecutables!=null){
            for (JsExecutable jsExecutable : jsExecutables) {
                jsExecutable.onActivityResult(requestCode, resultCode, data);
            }
        }
	}
}
