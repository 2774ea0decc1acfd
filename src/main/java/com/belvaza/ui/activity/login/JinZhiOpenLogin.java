/*
 * Login parser that reads only m_sign from the intent; url and school code are set to empty
 * strings rather than being left null.
 */
package com.belvaza.ui.activity.login;

import android.content.Intent;

import com.belvaza.rest.entities.login.JinZhiLoginReqData;

public class JinZhiOpenLogin extends LoginIntentParser{

	public static String signExtra="m_sign";
	
	@Override
	public void parseIntent(Intent intent) {
		JinZhiLoginReqData jinZhiLoginReqData =new JinZhiLoginReqData();
		jinZhiLoginReqData.setUrl("");
		jinZhiLoginReqData.setM_sign(intent.getStringExtra(signExtra));
		jinZhiLoginReqData.setM_schoolcode("");
		requestData=jinZhiLoginReqData;
	}

}
