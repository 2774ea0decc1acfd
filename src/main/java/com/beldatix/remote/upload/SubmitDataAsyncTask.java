/*
 * Turns the POST response into a result. A 200 status reads the entity body into bytes and passes
 * them to parseResponse, which each subclass implements.
 */
package com.beldatix.remote.upload;

import com.beldatix.mobile.core.AbstractByteCoder;
import com.beldatix.mobile.core.util.FileCopyUtils;
import com.beldatix.remote.TaskCallback;

import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

public abstract class SubmitDataAsyncTask<T> extends AbstractHttpFormAsyncTask<T> {

	public SubmitDataAsyncTask(TaskCallback taskCallback) {
		super(taskCallback);
	}

	@Override
	protected T computeResult(HttpResponse response,
			boolean isAbort, HttpGet httpGet, HttpPost httpPost,
			AbstractByteCoder byteCoder) throws Exception {
		StatusLine statusLine = response.getStatusLine();
    	// Any status other than 200 yields null, and the POST is aborted first when isAbort is
    	// true. A 200 with no entity also yields null.
    	if(statusLine.getStatusCode()==HttpURLConnection.HTTP_OK){
    		HttpEntity entity = response.getEntity();
    		return (entity!=null ? parseResponse(FileCopyUtils.readStreamBytes(entity.getContent())) : null);
		}else{
			if(isAbort){
				httpPost.abort();
			}
			return null;
		}
	}
	
	//自行实现类型转换
	protected abstract T parseResponse(byte[] responseBytes);
	
}
