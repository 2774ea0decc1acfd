/*
 * Sends scheme invocations to other apps and opens local activities for incoming ones.
 * invokeThirdParty reads an access key from the manifest meta-data and adds it to the parameters.
 * It then broadcasts them under the INVOKE action that SchemeAppReceivor handles. openPage checks
 * the URL host; for the BELVAZA type, it resolves the page key through the PageProvider to an
 * activity name in this app's own package. It then starts that activity with the parameters copied
 * into intent extras. setPageProvider must be called before openPage, or local pages are not
 * opened.
 */
package com.beldatix.schema.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.beldatix.schema.sdk.Const.SchemeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 功能：　scheme第三方打开　　　　
 * 
 * 权限申请：<meta-data 
                 android:name="com.beldatix.eden.scheme.API_KEY" 
                 android:value=""/>
 */
public class SchemeSdk {
	
	private final String TAG = "SchemeSDK";
    private Context context;
    /**
     * Set by setPageProvider; while it is null, openLocalPage logs and returns without opening
     * anything.
     */
    private PageProvider pageProvider;

    public SchemeSdk(Context context){
        this.context = context;
    }

	//从Manifest的meta-data中读取访问key
    private String readAccessKey(){
        // The package manager is reached through the context, so a missing context fails here
        // first.
        if(this.context == null) throw new IllegalStateException("context is required!");
        try {
            ApplicationInfo appInfo = this.context.getPackageManager().getApplicationInfo(
                    this.context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo != null){
                Bundle info = appInfo.metaData;
                // Missing meta-data, a missing key and an unknown package all give null.
                return info != null ? info.getString("com.beldatix.eden.scheme.API_KEY") : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "未找到包名: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public void setPageProvider(PageProvider pageProvider){
        this.pageProvider = pageProvider;
    }

    /**
     * 调用其他第三方app
     * */
    public void invokeThirdParty(SchemeParameter parameter){
    	if(parameter == null) throw new IllegalArgumentException("SchemeParameter is required!");
    	String accessKey = readAccessKey();
        // With no key, nothing is sent; the call returns after a warning.
        if(TextUtils.isEmpty(accessKey)){
        	Log.w(TAG, "请在'Manifest'文件中配置访问key信息");
        	return;
        }
        Log.d(TAG, "accessKey found");
        // Only the BELVAZA type is broadcast; an HTTP parameter does nothing past this point.
        if(parameter.getSchemeType() == SchemeType.BELVAZA){
            //通过广播调用
        	parameter.addParameter(SchemeParameter.ATTR_ACCESS_KEY, accessKey);
        	// Same action string as SchemeAppReceivor.ACTION_INVOKE.
        	Intent intent = new Intent("com.beldatix.eden.action.INVOKE"); 
        	if(!(context instanceof Activity)){
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	}
        	// setFlags replaces any flags added above rather than adding to them.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            }
        	// The whole map goes as one Serializable extra under "datas", the key the receiver
        	// reads.
        	intent.putExtra("datas", parameter.getParameters());
        	context.sendBroadcast(intent);
        	Log.d(TAG, "发送了一个调用第三方APP的广播：");
        }
    }
    /**
     * 打开页面
     * @param parameter
     */
    public void openPage(SchemeParameter parameter){
        if(parameter == null) throw new IllegalArgumentException("SchemeParameter is required!");
        if(parameter.getUrl().indexOf(Const.DEFAULT_HOST) < 0) throw new IllegalStateException("scheme内部未匹配的页面访问："+parameter.getUrl());
        if(parameter.getSchemeType() == SchemeType.HTTP){
            openHttpPage(parameter.getUrl(), parameter.getParameters());
        }else if(parameter.getSchemeType() == SchemeType.BELVAZA){
            openLocalPage(parameter.getParameters());
        }
    }

    private void openHttpPage(String url, Map<String, Object> parameters) {
        throw new UnsupportedOperationException("未实现的代码");
    }

    private void openLocalPage(HashMap<String, Object> pageData) {
        // A non-String value under page makes this cast throw ClassCastException.
        String pageCode = (String) pageData.get(SchemeParameter.ATTR_PAGE);
        if(TextUtils.isEmpty(pageCode)){
            Log.i(TAG, "未找到page参数，无法打开页面");
            return;
        }
        if(pageProvider == null){
            Log.i(TAG, "pageProvider未设置，没有提供页面数据源");
            return;
        }
        String activityName;
        String packageName;
        try {
            // An unregistered key ends here with a printed stack trace and no navigation.
            activityName = pageProvider.resolvePage(pageCode);
            packageName = resolvePackageName(context);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            // The component always targets this app's own package. Any failure while starting,
            // such as a null package or an unknown class, is logged and not thrown.
            ComponentName componentName = new ComponentName(packageName, activityName);
            Intent intent = new Intent();
            intent.setComponent(componentName);
            putExtras(intent, pageData); //传递打开页面的参数
            if(context instanceof Activity){
                context.startActivity(intent);
            }else{
            	//直接使用getApplicationContext跳转Activity时，需要在intent中添加如下标记
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "openLocalActivity failed: '" + activityName + "'" + ", " + e.getMessage());
        }
    }

    /**
     * Reads the package name back through PackageManager and returns null if the lookup fails.
     */
    private static final String resolvePackageName(Context context) {
        String packageName = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pinfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageName = pinfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * Copies each value as a typed extra, so the target reads it with the matching getter; e.g.
     * Integer 5 becomes an int extra of 5 through its string form. The page key and access key are
     * copied too. Parcelable is checked before the Serializable fallback, so a value of any other
     * type that is not Serializable throws ClassCastException.
     */
    private void putExtras(Intent intent, HashMap<String, Object> pageData) {
        if(pageData != null){
            Iterator<Entry<String, Object>> iterator = pageData.entrySet().iterator();
            while(iterator.hasNext()){
                Entry<String, Object> next = iterator.next();
                Object value = next.getValue();
                // Null values are skipped, so the target sees the key as absent.
                if(value == null) continue;
                if(value instanceof String){
                    intent.putExtra(next.getKey(), value.toString());
                }else if(value instanceof Boolean){
                    intent.putExtra(next.getKey(), Boolean.parseBoolean(value.toString()));
                }else if(value instanceof Integer){
                    intent.putExtra(next.getKey(), Integer.parseInt(value.toString()));
                }else if(value instanceof Long){
                    intent.putExtra(next.getKey(), Long.parseLong(value.toString()));
                }else if(value instanceof Float){
                    intent.putExtra(next.getKey(), Float.parseFloat(value.toString()));
                }else if(value instanceof Double){
                    intent.putExtra(next.getKey(), Double.parseDouble(value.toString()));
                }else if(value instanceof Parcelable){
                    intent.putExtra(next.getKey(), (Parcelable)value);
                }else {
                    intent.putExtra(next.getKey(), (Serializable) value);
                }
            }
        }
    }

}
