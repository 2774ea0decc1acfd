/*
 * Login parser that stores the action extra as the params of a DongRuanReqData and keeps it as
 * requestData for sendRequest; a missing extra gives null params.
 */
package com.belvaza.ui.activity.login;

import android.content.Intent;

import com.belvaza.rest.entities.login.DongRuanReqData;

public class DongRuanLogin extends LoginIntentParser
{

	public static String actionExtra = "action";
	
	@Override
	public void parseIntent(Intent intent)
	{
		DongRuanReqData  dongRuanReqData =new DongRuanReqData();
		dongRuanReqData.setParams(intent.getStringExtra(actionExtra));
		requestData=dongRuanReqData;
		
	}
	
	

}
