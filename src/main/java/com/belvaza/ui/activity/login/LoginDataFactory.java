/*
 * Builds a login RequestData directly from an intent by checking which extras are present, without
 * going through a LoginIntentParser. Its extra keys repeat those declared on OldJinZhiLogin,
 * JinZhiLogin and DongRuanLogin.
 */
package com.belvaza.ui.activity.login;

import android.content.Intent;

import com.beldatix.mobile.client.RequestData;
import com.belvaza.rest.entities.login.DongRuanReqData;
import com.belvaza.rest.entities.login.JinZhiLoginReqData;
import com.belvaza.rest.entities.login.OldJinZhiLoginReqData;

/**
 * 登录数据工厂
 */
public class LoginDataFactory
{
	public static String userNameExtra = "userName";

	public static String flagExtra = "flag";

	public static String timeExtra = "time";

	public static String keyExtra = "key";
	
	public static String urlExtra="url";
	public static String signExtra="m_sign";
	public static String schoolCodeExtra="m_schoolcode";
	
	
	public static String actionExtra="action";
	
	
	public static RequestData createRequestData(Intent intent)
	{
		RequestData requestData = null;
		// The checks run in a fixed order and the first match wins. All four of userName, flag,
		// time and key select the old request. Otherwise, m_sign plus m_schoolcode select
		// JinZhiLoginReqData, where url may still be null. Otherwise, action selects
		// DongRuanReqData. For example, an intent with m_sign, m_schoolcode and action yields
		// JinZhiLoginReqData.
		if(intent.hasExtra(userNameExtra)&&intent.hasExtra(flagExtra)
				&&intent.hasExtra(timeExtra)&&intent.hasExtra(keyExtra))
		{
			System.out.println("老金智入口地址为：---------------------------------");
			OldJinZhiLoginReqData oldJinZhiLoginReqData =new OldJinZhiLoginReqData();
		   oldJinZhiLoginReqData.setUserName(intent.getStringExtra(userNameExtra));
		   oldJinZhiLoginReqData.setFlag(intent.getStringExtra(flagExtra));
		   oldJinZhiLoginReqData.setKey(intent.getStringExtra(keyExtra));
		   oldJinZhiLoginReqData.setTime(intent.getStringExtra(timeExtra));
		   requestData=oldJinZhiLoginReqData;
		}else if(intent.hasExtra(signExtra)&&intent.hasExtra(schoolCodeExtra))
		{
			System.out.println("金智入口地址为：---------------------------------");
			JinZhiLoginReqData jinZhiLoginReqData =new JinZhiLoginReqData();
			jinZhiLoginReqData.setUrl(intent.getStringExtra(urlExtra));
			jinZhiLoginReqData.setM_sign(intent.getStringExtra(signExtra));
			jinZhiLoginReqData.setM_schoolcode(intent.getStringExtra(schoolCodeExtra));
			requestData=jinZhiLoginReqData;
		}else
		if(intent.hasExtra(actionExtra))
		{
			System.out.println("东软入口地址为：---------------------------------");
			DongRuanReqData dongRuanReqData=new DongRuanReqData();
			dongRuanReqData.setParams(intent.getStringExtra(actionExtra));
			requestData=dongRuanReqData;
		}
		// requestData stays null when nothing matches, including an intent that carries only
		// m_sign; in that case an empty line is printed.
		System.out.println(requestData==null?"":requestData.toString());
		return requestData;
	}
}
