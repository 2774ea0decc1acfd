/*
 * Shows a toast and returns false when the logged-in user bean reports a student already bound;
 * otherwise it returns true and adds nothing to the data map.
 */
package com.belvaza.scheme.support;

import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.scheme.AbsSchemeDataTransfer;
import com.belvaza.support.SystemApplication;
import com.belvaza.ui.widget.CustomToast;

import java.util.HashMap;

public class BindStudentDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        LoginUserResult result = BeanFactoryHelper.getInstance().getBean(LoginUserResult.class);
        if(result.getBindStu()){
            CustomToast.showText(SystemApplication.getInstance(), "亲，你已经绑定过学生了");
            return false;
        }
        return true;
    }

}
