/*
 * Upload task whose result is the response body decoded as a String with the platform default
 * charset.
 */
package com.beldatix.remote.upload;

import com.beldatix.remote.TaskCallback;

public class FileUploadAsyncTask extends SubmitDataAsyncTask<String>{

	public FileUploadAsyncTask(TaskCallback taskCallback) {
		super(taskCallback);
	}

	@Override
	protected String parseResponse(byte[] responseBytes) {
		return new String(responseBytes);
	}
	
}
