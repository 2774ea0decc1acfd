package com.belvaza.im.transform;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.drarara.mobile.ncp.im.entities.ResLogin_UserBean;

/**
 * 登录用户转换: the chat side keeps one current-user bean for the whole process.
 */
public class LoginUserConverter {

	private static final ResLogin_UserBean currentUser = new ResLogin_UserBean();

	/**
	 * The shared current user, refreshed from the logged-in LoginUserResult bean when there is
	 * one; otherwise it keeps what the chat service copied into it.
	 */
	public ResLogin_UserBean convertCurrentUser() {
		LoginUserResult user = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
		if (user != null && user.getId() != null) {
			currentUser.copyData(convert(user));
		}
		return currentUser;
	}

	public ResLogin_UserBean convert(LoginUserResult user) {
		if (user == null) {
			return null;
		}
		ResLogin_UserBean bean = new ResLogin_UserBean();
		bean.setId(user.getId());
		bean.setCustomId(user.getCustomId());
		bean.setName(user.getName());
		return bean;
	}
}
