package com.belvaza.im.transform;

import com.drarara.mobile.ncp.im.entities.ResLogin_UserBean;

/**
 * 当前登录用户
 */
public class UserTransformer {

	public ResLogin_UserBean getLoginUser() {
		return new LoginUserConverter().convertCurrentUser();
	}
}
