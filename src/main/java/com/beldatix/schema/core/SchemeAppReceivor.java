/*
 * Broadcast receiver for the INVOKE action. It logs each entry of the "datas" extra, wraps that
 * map in a SchemeParameter, and asks the SchemeSdk bean to open the page.
 */
package com.beldatix.schema.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.schema.sdk.SchemeParameter;
import com.beldatix.schema.sdk.SchemeSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 接收调用广播，并根据携带的参数打开本地页面
 */
public class SchemeAppReceivor extends BroadcastReceiver {
	public static final String ACTION_INVOKE = "com.beldatix.eden.action.INVOKE";
	
	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if(action.equals(ACTION_INVOKE)){
        	LogUtils.logDebug("!!!!!!!!!!!!!!!");
        	// Reads the HashMap that SchemeSdk.invokeThirdParty puts under "datas".
        	Map<String, Object> datas = (HashMap<String, Object>) intent.getSerializableExtra("datas");  
            if(datas != null){  
                Iterator<Entry<String, Object>> iterator = datas.entrySet().iterator();  
                while(iterator.hasNext())  
                {  
                    Entry<String, Object> entry = iterator.next();  
                    LogUtils.logDebug("............. key = " + entry.getKey() + ", v = " + entry.getValue()); 
                }  
            }  
            SchemeSdk instance = BeanFactoryHelper.getInstance().getBean(SchemeSdk.class);
            SchemeParameter parameter = new SchemeParameter();
            // The new SchemeParameter keeps its default BELVAZA type and DEFAULT_HOST, so openPage
            // passes its host check and takes the local-page branch.
            parameter.setParameters((HashMap<String, Object>) datas);
            instance.openPage(parameter);
        }
	}

}
