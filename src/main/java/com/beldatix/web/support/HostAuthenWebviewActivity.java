/*
 * Web view activity that installs an AuthenJsWebviewClient and can give it a set of host and
 * command name lists that decide what is allowed. onCreate builds the client and sets it before
 * the base class setup runs, and the name lists are later handed to that same client. No script
 * executors are registered here.
 */
package com.beldatix.web.support;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.beldatix.web.AuthenJsWebviewClient;
import com.beldatix.web.JsExecutable;
import com.beldatix.web.JsWebviewActivity;
import com.beldatix.web.authen.CommandNameList;
import com.beldatix.web.authen.HostNameList;
import com.beldatix.web.authen.NameList;
import com.beldatix.web.authen.NameList.NameType;
import com.beldatix.web.authen.NameListSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：宿主类认证加载Webview基类
 *
 */
public class HostAuthenWebviewActivity extends JsWebviewActivity {

	public static final String APP_ID_EXTRA = "BUNDLE_STRING_APPID";
	public static final String TARGET_URL_EXTRA = "BUNDLE_STRING_TARGETURL";
	private static final String TAG2 = HostAuthenWebviewActivity.class.getSimpleName();
	private AuthenJsWebviewClient authenClient;
	private String targetUrl;
	private NameListSet nameListSet;
	private boolean configReady;
	private String appId;
	private boolean loaded;
	
	/**
	 * An empty or missing entry list allows everything; for a white list, data passes only when it
	 * is one of the entries, so with entries [s0001] the command s0001 passes and PAY01000 does
	 * not.
	 */
	private boolean isAllowed(String data, NameList nameList){
		
		List<String> listData = nameList.getList();
		//1. 空表示全部放行
		if( listData == null || listData.size() == 0 ){
			return true;
		}
		
		if( nameList.getNameType() == NameType.TYPE_WHITE ){
			boolean value = listData.contains(data);
			return value;
		}
		
		listData.contains(data);
		return false;
	}
	
	private void checkPayCommand(){
		
		if( !isAllowed("PAY01000", nameListSet.getCmdNameList()) ){
			System.out.println("非法请求");
		}
	}
	
	protected void applyNameLists(){
		
		if( !configReady ){
			fetchNameLists();
		}else{
			
			nameListSet = parseNameListSet(targetUrl);
			
			authenClient.setNameListSet(nameListSet);
		}
	}
	
	/**
	 * Builds a white host list and an untyped command list for app 134 and gives both to the
	 * client in one set; authenClient must already exist, so call this only after initData.
	 */
	public void initTestNameLists(){
		
		List<String> dataList = new ArrayList<String>(2);
		dataList.add("www.baidu.com");
	
		//构造宿主名单
		HostNameList hostNameList = new HostNameList();
		hostNameList.setAppId("134");
		hostNameList.setNameType(NameType.TYPE_WHITE);
		hostNameList.setList(dataList);
		
		//commandList
		List<String> cmdDataList = new ArrayList<String>(2);
		cmdDataList.add("s0001");
		
		
		CommandNameList cmdNameList = new CommandNameList();
		cmdNameList.setAppId("134");
		cmdNameList.setList(cmdDataList);
		
		//1. 组装
		NameListSet nameListSet = new NameListSet();
		nameListSet.setHostNameList(hostNameList);	
		nameListSet.setCmdNameList(cmdNameList);
		authenClient.setNameListSet(nameListSet);
		
		handleCommandList(cmdNameList);
	}


	private void fetchNameLists() {
	}

	private NameListSet parseNameListSet(String targetUrl2) {
		return null;
	}
	
	private void handleCommandList(NameList nameList){
	}
	
	private void applyNameListSet(NameListSet nameListSet2) {
	}
	
	private void initData() {

		// Keeps an existing client, so repeated calls reuse the same instance.
		if( authenClient == null ){
			authenClient = new AuthenJsWebviewClient();
		}
	}

	@Override
	protected List<JsExecutable> createJsExecutables(WebView webview, Context context) {

		return new ArrayList<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The client must exist before setWebViewClient receives it, so initData runs first.
		initData();
		
		setWebViewClient(authenClient);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	
}
