/*
 * Base for login parsers: parseIntent fills requestData from an intent, and sendRequest posts it
 * asynchronously through the RemoteAccessor bean.
 */
package com.belvaza.ui.activity.login;

import android.content.Intent;

import com.beldatix.mobile.client.JsonTransfer;
import com.beldatix.mobile.client.RequestData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.remote.RemoteAccessor;
import com.beldatix.remote.TaskCallback;

public abstract class LoginIntentParser
{
	
	protected RequestData requestData;
	
	public abstract void parseIntent(Intent intent);
	
	/**
	 * parseIntent must run first, since requestData starts null. requestData must also implement
	 * JsonTransfer, or the cast throws ClassCastException.
	 */
	public void sendRequest(TaskCallback taskCallback)
	{
		RemoteAccessor accessor=	BeanFactoryHelper.getInstance().getBean(RemoteAccessor.class);
		accessor.sendAsync(requestData.getRequestMethod(), null, ((JsonTransfer) requestData).toJsonString(),
				taskCallback);
		
	}

}
