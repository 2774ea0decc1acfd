/*
 * Chooses a LoginIntentParser from the intent's extras, calls parseIntent on it and returns it
 * ready for sendRequest. It returns null after logging when no login extras are found.
 */
package com.belvaza.ui.activity.login;

import android.content.Intent;

public class LoginHandlerFactory {

	public static LoginIntentParser createLoginHandler(Intent intent)
    {
		
		if(intent.hasExtra(OldJinZhiLogin.userNameExtra)&&intent.hasExtra(OldJinZhiLogin.flagExtra)
				&&intent.hasExtra(OldJinZhiLogin.timeExtra)&&intent.hasExtra(OldJinZhiLogin.keyExtra))
		{
			System.out.println("老金智入口地址为：---------------------------------");
			OldJinZhiLogin oldJinZhiLogin=new OldJinZhiLogin();
			oldJinZhiLogin.parseIntent(intent);
			return oldJinZhiLogin;
		}else if(intent.hasExtra(JinZhiLogin.signExtra)&&intent.hasExtra(JinZhiLogin.schoolCodeExtra))
		{
			System.out.println("金智入口地址为：---------------------------------");
			JinZhiLogin jinZhiLogin=new JinZhiLogin();
			jinZhiLogin.parseIntent(intent);
			return jinZhiLogin;
		}else if(intent.hasExtra(DongRuanLogin.actionExtra)){
			System.out.println("东软入口地址为：---------------------------------");
			DongRuanLogin dongRuanLogin=new DongRuanLogin();
			dongRuanLogin.parseIntent(intent);
			return dongRuanLogin;
		}else if(intent.hasExtra(JinZhiOpenLogin.signExtra)){
			System.out.println("金智开放平台登录：---------------------------------");
			JinZhiOpenLogin jinZhiOpenLogin=new JinZhiOpenLogin();
			jinZhiOpenLogin.parseIntent(intent);
			return jinZhiOpenLogin;
		}else
		{
			System.out.println("未检测到门户登录：------------------------------");
		}
		return null;
    }
}
