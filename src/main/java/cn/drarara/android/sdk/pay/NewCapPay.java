/*
 * Static entry point for starting a payment through the separately installed plugin. sendPay
 * stores the caller's context in a static field that the package-lookup helpers use, so
 * checkBrowser depends on an earlier sendPay call. If there is no connected network it broadcasts
 * the network-error action and stops. Otherwise it reads the plugin's installed version and passes
 * it to DownPayFile.checkversion, which continues asynchronously. It then registers
 * AppInstallReceiver for package installs and replacements. Outcomes reach the app as broadcasts
 * using the action constants declared here.
 */
package cn.drarara.android.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 支付的客户端SDK
 * 此类提供了执行支付动作的能力，同时提供了公共的配置项，以供使用。
 * 
 */
public class NewCapPay extends Activity
{
    private static String TAG = "NewCapPay"; 
    /**
     * 关于安装新绑定的应用
     */
    public static String ReceiverName_PayInstall  = "cn.newcap.action.paybroadcast.result.install";
    /**
     * 是否需要升级已绑定应用
     */
    public static String ReceiverName_PayUpdate  =  "cn.newcap.action.paybroadcast.result.update";
    /**
     * 下载绑定的应用文件
     */
    public static String ReceiverName_PayDownOver= "cn.newcap.action.paybroadcast.result.downover";
     /**
      * 下载模块是否存在接收类名
      */
    public static String ReceiverName_PayExist = "cn.newcap.action.paybroadcast.result.exist";
    /**
     * 下载模块出错的接收类名
     */
    public static String ReceiverName_PayError = "cn.newcap.action.paybroadcast.result.error";
    /**
     * 网络连接错误
     */
    public static String ReceiverName_NetError = "cn.newcap.action.paybroadcast.result.neterror";

    /**
     * Holds the last version read by sendPay, or "0.0" when the plugin was not found.
     */
    private static String payVersion ;
    /**
     * Static and set only by sendPay; getInstalledVersion and checkBrowser read it, so they need
     * sendPay to have run first.
     */
    private static Context context;
    
    public static String getIntentExtra ="payresualtjson";
    
    /**
     * 判断支付插件是否存在。
     * @param str 包名
     * @return 已安装的版本名，未安装时为"0.0"
     */
    private static String getInstalledVersion(String str){ 
        // The exist broadcast is sent only when the package is found; any lookup failure returns
        // "0.0", which the check request sends as ver=0.0.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(str, 0);
            Intent intent = new Intent();
            intent.setAction(NewCapPay.ReceiverName_PayExist);
            context.sendBroadcast(intent);
            return pInfo.versionName; 
            
        } catch (Exception e) 
        {
            Log.e(TAG,"未安装支付APP");
            return "0.0";
        }
    }

    /**
     * 浏览器检查
     * @param apkName 包名
     * @return 是否已安装
     */
    public static boolean checkBrowser(String apkName)
    {
        // Null or empty names return false without querying the package manager.
        if ((apkName == null) || ("".equals(apkName)))
        {
            return false;
        }
        try
        {
            // GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but kept their
            // data, so those count as installed.
            context.getPackageManager().getApplicationInfo(apkName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /** 
     * 检测网络状态。
     * @param pContext
     * @return 网络是否已连接
     */
    public static boolean checkNetWorkStatus(Context pContext){ 
        ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
        // getActiveNetworkInfo returns null when there is no default network, which is treated as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo(); 

        if (info != null&&info.isConnected()){ 
            return true;  
        } 
        return false;  
    } 
    /**
     * 此方法为客户端发起支付方法。通过本接口，客户端应用可以完成支付工作。
     * @param context
     * @param orderParam 字符串型的orderParam，由调用程序向商户服务器端请求获取。
     * @param requestCode 请求码，通过本参数，可以区分多个支付请求接口。
     *        支付完成后通过此请求码，可以确认是那个支付回调。
     */
    public static void sendPay(Context context,String orderParam, int requestCode)
    {
        // Stored before anything else because getInstalledVersion reads the static context.
        NewCapPay.context = context;
        //判断网络
        if( !checkNetWorkStatus(context)){
            Intent intent = new Intent();
            intent.setAction(NewCapPay.ReceiverName_NetError);
            context.sendBroadcast(intent);
            return;
        }
        
        //1、检查版本
        payVersion = getInstalledVersion("net.drarara.pay");
        //2、下载插件,显示支付界面
        DownPayFile downpayfile = new DownPayFile();
        // Returns at once; the check runs on a background thread and its result arrives through
        // DownPayFile's handler.
        downpayfile.checkversion(context,payVersion,orderParam,requestCode);
        //安装卸载广播
        IntentFilter intentFilter = new IntentFilter(); 
        intentFilter.addAction( "android.intent.action.PACKAGE_ADDED" );
        intentFilter.addAction ("android.intent.action.PACKAGE_REPLACED");
        // Package added and replaced broadcasts carry a package: URI, so the filter matches them
        // only with this data scheme.
        intentFilter.addDataScheme("package");
        context.registerReceiver (new AppInstallReceiver(), intentFilter);
    }
  
}
