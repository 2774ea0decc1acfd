/*
 * Contract for platform handlers: start login and turn profile data into a bean.
 */
package com.belvaza.ui.thirdlogin;

import java.util.Map;

interface ThirdLoginProvider<T extends ThirdLoginBean> {
	
	T parseBean(Map<String, Object> value, String userId);
	
	void login(ThirdLoginHandler.ThirdLoginCallback callback );
}
