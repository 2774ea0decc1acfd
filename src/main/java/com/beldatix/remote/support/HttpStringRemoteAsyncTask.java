/*
 * Turns the bytes that HttpRemoteAsyncTask.computeResult produces into a String using the platform
 * default charset.
 */
package com.beldatix.remote.support;

import com.beldatix.remote.TaskCallback;

/**
 * <p>
 * http字符串远程操作任务类
 * </p>
 * 
 */
public class HttpStringRemoteAsyncTask extends HttpRemoteAsyncTask<String> {

	public HttpStringRemoteAsyncTask(TaskCallback callback) {
		super(callback);
	}

	@Override
	protected String convertResult(byte[] receiveData) {
		return new String(receiveData);
	}

}
