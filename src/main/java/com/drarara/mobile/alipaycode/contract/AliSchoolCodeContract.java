/*
 * Declares the presenter side of the school code flow: fetch a code for a user, authorize with a
 * data token, handle a result string.
 */
package com.drarara.mobile.alipaycode.contract;

import cn.drarara.hce.bean.UserInfoVo;

import com.drarara.mobile.alipaycode.bean.AlipayDataToken;

public interface AliSchoolCodeContract {
    interface Presenter {

		void getAliCode(UserInfoVo cur);
		void codeAuth(UserInfoVo cur, AlipayDataToken alipayDataToken);
		void aliPaycodeReslut(UserInfoVo cur, String str);

	}
}
