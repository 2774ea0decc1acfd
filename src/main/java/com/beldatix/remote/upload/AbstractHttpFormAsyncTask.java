/*
 * Sends a multipart form POST in which each string parameter becomes a UTF-8 text part and the
 * file at the second URL argument, if it exists, becomes a part named "file". doRequest builds the
 * entity and executes it with the HttpClient bean from BeanFactoryHelper. It then passes the
 * response to computeResult, which subclasses supply. Without a network it returns null and sends
 * nothing. Client-protocol, IO and any other failure, including one raised inside computeResult,
 * is rethrown as RemoteAccessorException.
 */
package com.beldatix.remote.upload;

import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.StringUtils;
import com.beldatix.remote.RemoteAccessorException;
import com.beldatix.remote.TaskCallback;
import com.beldatix.remote.support.AbstractHttpRemoteAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public abstract class AbstractHttpFormAsyncTask<T> extends AbstractHttpRemoteAsyncTask<T>{
	/**
	 * Fixed multipart boundary shared by every entity this class builds.
	 */
	private static final String    BOUNDARY = "*****";
	private static final Charset   UTF8_CHARSET = Charset.forName("UTF-8");
	
	public AbstractHttpFormAsyncTask(TaskCallback taskCallback) {
		super(taskCallback);
	}

	/**
	 * urls carries the target URL at index 0 and a local file path at index 1; checkParams is
	 * called before either index is read.
	 */
	@Override
	protected T doRequest(Map<String, String> params, String... urls) throws RemoteAccessorException {
		checkParams(urls);
		final String requestURL = urls[0];
		final String filePath = urls[1];
		if(AppUtils.isNetworkAvailable()){
			final HttpClient mHttpClient = BeanFactoryHelper.getInstance().getBean(HttpClient.class);
			final HttpPost mHttpPost = new HttpPost(requestURL); 
			try {  
		        final MultipartEntity multipartEntity = new MultipartEntity(  
		                HttpMultipartMode.BROWSER_COMPATIBLE, BOUNDARY, null);  
		        if(params!=null && params.size()>0){
		        	for(Map.Entry<String, String> entry : params.entrySet()){
		        		multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue(),  
				                UTF8_CHARSET));
		        	}
		        }
		        // An empty path, or a path to a file that does not exist, sends the form without a
		        // file part instead of failing.
		        if(StringUtils.isNotEmpty(filePath)){
		        	File file = new File(filePath);  
			        if(file.exists()){
			        	final FileBody fileBody = new FileBody(file);  
			        	multipartEntity.addPart("file", fileBody);
			        }
		        }
		        mHttpPost.setEntity(multipartEntity);  
		        HttpResponse mResponse = mHttpClient.execute(mHttpPost);  
		        // Passing true lets computeResult abort the POST on a bad status; the GET slot is
		        // null because only a POST is built here.
		        return computeResult(mResponse, true, null, mHttpPost, getByteCoder());
		    } catch (ClientProtocolException e) {  
		    	throw new RemoteAccessorException("httpClient协议错误", e);
		    } catch (IOException e) {  
		    	throw new RemoteAccessorException("httpClient连接异常IO", e);
		    }catch (Exception e) {
		    	throw new RemoteAccessorException("httpClient请求转换结果错误："+"computeResult()",e);
		    }
		}else{
			return null;
		}
	}

}
