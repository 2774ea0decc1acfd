/*
 * Sends HTTP GET and form-encoded POST requests through Apache HttpClient and returns the response
 * body as text. Both public calls build a request and pass it to invoke, which runs sendRequest
 * and then paseResponse. Transport failures and an unreadable body both surface as
 * RemoteException. A GET uses its own client, created and shut down within the call, while every
 * POST goes through the one client held in a static field. The timeout is shared static state,
 * applied only to POST requests as they are built.
 */
package com.dornemex.cheetah.client.util;

import com.dornemex.cheetah.core.RemoteException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils {
	private static Log log = LogFactory.getLog(HttpClientUtils.class);
	/**
	 * Shared by every post call and not shut down anywhere in this class, unlike the per-call
	 * client in get.
	 */
	private static final DefaultHttpClient httpclient = new DefaultHttpClient();
	/**
	 * Read by postForm each time a request is built, so a change through setTimeout affects only
	 * later posts.
	 */
	private static int timeoutMilliseconds = 5000;// 设置5s超时
	
	/** 向指定地址发送get请求，并返回响应正文内容 */
	public static String get(String url) throws RemoteException{
		// A fresh client for each call, shut down once the body has been read.
		DefaultHttpClient httpclient=new DefaultHttpClient() ;
		log.info("create httppost:"+url);
		HttpRequestBase request=new HttpGet(url);
		String response=invoke(httpclient, request);
		httpclient.getConnectionManager().shutdown();
		return response;
	}
	
	/** 发送请求 并把http协议消息体转换成文本 */
	private static String invoke(DefaultHttpClient httpclient,
			HttpUriRequest httpost) throws RemoteException {
		HttpResponse response = sendRequest(httpclient, httpost);
		String body = paseResponse(response);
		// paseResponse signals a read failure with null, which is turned into a checked
		// RemoteException here.
		if (body == null) {
			throw new RemoteException("读取响应失败", null);
		}
		return body;
	}
	
	/** 解析响应体 */
	private static String paseResponse(HttpResponse response) {
		log.info("get response from http server..");
		HttpEntity entity = response.getEntity();
		
		// The status is only logged; the body is returned whatever the status code is.
		log.info("response status: " + response.getStatusLine());
		
		String body = null;
		try {
			body = EntityUtils.toString(entity);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return body;
	}
	
	/** 向指定地址发送post请求，并返回响应正文内容 */
	public static String post(String url, Map<String,String> paramMap) throws RemoteException{
		log.info("create httppost:"+url);
		HttpPost httppost =postForm(url, paramMap);
		return invoke(httpclient, httppost);
	}
	
	private static HttpPost postForm(String url, Map<String,String> paramMap){
		HttpPost httppost = new HttpPost(url);

		List <NameValuePair> params = new ArrayList <NameValuePair>();
		// paramMap must not be null; the form pairs follow the map's key iteration order.
		for(String key : paramMap.keySet()) {
			params.add(new BasicNameValuePair(key, paramMap.get(key)));
		}
		try {
			log.info("set utf-8 form entity to httppost");
			
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// 设置请求和传输超时时间   
		HttpParams httpParameters = httppost.getParams();   
		HttpConnectionParams.setConnectionTimeout(httpParameters,   
		        timeoutMilliseconds);   
		HttpConnectionParams.setSoTimeout(httpParameters,   
		        timeoutMilliseconds);  
		
		return httppost;
	}
	
	private static HttpResponse sendRequest(DefaultHttpClient httpclient,
			HttpUriRequest httpost)  throws RemoteException{
		HttpResponse response = null;
		    
		try {
			response = httpclient.execute(httpost);
		} catch (ClientProtocolException e) {
			throw new RemoteException("请求不符合协议", e);
		} catch (IOException e) {
			throw new RemoteException("通讯中断", e);
		}
		return response;
	}
	
	/** 设置连接的超时时间 */
	public static void setTimeout(int milliseconds) {
		if(milliseconds > 0 && milliseconds < Integer.MAX_VALUE) {
			timeoutMilliseconds = milliseconds;
		}
	}
}
