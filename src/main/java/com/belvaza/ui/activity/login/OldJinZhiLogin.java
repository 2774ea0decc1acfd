/*
 * Login parser that copies the userName, flag, key and time extras into an OldJinZhiLoginReqData
 * and stores it as requestData.
 */
package com.belvaza.ui.activity.login;

import android.content.Intent;

import com.belvaza.rest.entities.login.OldJinZhiLoginReqData;

public class OldJinZhiLogin extends LoginIntentParser
{
	public static String userNameExtra="userName";

	public static String flagExtra="flag";

	public static String timeExtra="time";

	public static String keyExtra="key";

	@Override
	public void parseIntent(Intent intent) 
	{
		// LoginHandlerFactory picks this parser only when all four extras exist; when it is called
		// directly, a missing extra becomes null through getStringExtra.
		OldJinZhiLoginReqData oldJinZhiLoginReqData=new OldJinZhiLoginReqData();
		oldJinZhiLoginReqData.setUserName(intent.getStringExtra(userNameExtra));
		oldJinZhiLoginReqData.setFlag(intent.getStringExtra(flagExtra));
		oldJinZhiLoginReqData.setKey(intent.getStringExtra(keyExtra));
		oldJinZhiLoginReqData.setTime(intent.getStringExtra(timeExtra));
		requestData = oldJinZhiLoginReqData;
		
	}

	

}
