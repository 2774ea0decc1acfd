/*
 * Process-wide entry point for the HTTP client, with all state static: setRemoteHost records the
 * target, start builds an HttpStartor through doStart, and the AtomicBoolean started records
 * success so later start calls return true at once.
 */
package com.dornemex.cheetah.client.http;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 序列化远程服务调用客户端工厂。
 * 此工厂是使用http协议进行序列化的远程服务调用。
 *
 */
public class HttpSerializerClient {
	private final static Log logger= LogFactory.getLog(HttpSerializerClient.class);
	private static AtomicBoolean started = new AtomicBoolean(false);
	private  static  HttpStartor httpStartor = null;
	
	private static String ip=null;
	private static String serviceName=null;
	private static int port=80;
	
	 private HttpSerializerClient(){
		 
	 }


	 /**
	  * Each call builds a fresh HttpStartor; it returns true only when start succeeds and this
	  * call flips started, and false after a logged exception.
	  */
	 private final static boolean doStart() {
		 httpStartor = new  HttpStartor();
		 try{
			 if(ip!=null) {
			 httpStartor.setRemoteHost(ip, port, serviceName);
			 }
		     httpStartor.start();
		     if(started.compareAndSet(false, true)){
		    	 return true;
		     }
		 }catch(Exception e){
			 logger.error("连接服务器失败",e);
		     return false;
		 }
		 return false;
	 }

	 public final static boolean isStarted(){
		 return started.get();
	 }
	 
	 public final static  boolean start(){
		 if(started.get()){
			 return true;
		 }
		 if(httpStartor ==null){
			 return doStart();
		 }else if(!started.get()) {
			 logger.info("重新启动HttpStartor");
			 return doStart();
		 }
		 return false;
	 }

	 /**
	  * Values are stored for the next doStart, which applies them only when ip is non-null, and
	  * are also pushed at once to an existing startor.
	  */
	 public final static void setRemoteHost(String ip1, int port1, String serviceName1) {
		 
		 ip=ip1;
		 port=port1;
		 serviceName=serviceName1;
		 if(httpStartor!=null) {
			 httpStartor.setRemoteHost(ip1, port1, serviceName1); 
		 }
	 }

	public static void main(String[] args) {
		boolean stat= HttpSerializerClient.start();
		System.out.println("client startor start: "+stat);
	}

	
	
}
