/*
 * Guards a card-binding request using the logged-in user bean. It shows a toast and returns false
 * when getIsLineCard is false or getBindCard is true; otherwise it returns true and adds no data.
 */
package com.belvaza.scheme.support;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.scheme.AbsSchemeDataTransfer;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.widget.CustomToast;

import java.util.HashMap;

public class BindEcardDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        LoginUserResult userInfo = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        // The service check runs first, so its message is the one shown when both conditions hold.
        if (!userInfo.getIsLineCard()) {
            CustomToast.showText(SystemApplication.getInstance(), "你所在的学校未开通一卡通服务");
            return false;
        }
        if (userInfo.getBindCard()) {
            CustomToast.showText(SystemApplication.getInstance(), "亲，你已经绑定过校园卡了~");
            return false;
        }
        return true;
    }

}
