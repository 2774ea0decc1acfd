/*
 * Login parser that copies the url, m_sign and m_schoolcode extras into a JinZhiLoginReqData held
 * as requestData. LoginHandlerFactory requires only m_sign and m_schoolcode, so url can be null.
 */
package com.belvaza.ui.activity.login;

import android.content.Intent;

import com.belvaza.rest.entities.login.JinZhiLoginReqData;

public class JinZhiLogin extends LoginIntentParser
{
	public static String urlExtra="url";
	public static String signExtra="m_sign";
	public static String schoolCodeExtra="m_schoolcode";
	@Override
	public void parseIntent(Intent intent) 
	{
		JinZhiLoginReqData jinZhiLoginReqData =new JinZhiLoginReqData();
		jinZhiLoginReqData.setUrl(intent.getStringExtra(urlExtra));
		jinZhiLoginReqData.setM_sign(intent.getStringExtra(signExtra));
		jinZhiLoginReqData.setM_schoolcode(intent.getStringExtra(schoolCodeExtra));
		requestData=jinZhiLoginReqData;
		
	}

}
