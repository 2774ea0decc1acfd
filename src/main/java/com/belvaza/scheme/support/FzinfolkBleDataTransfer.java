/*
 * Copies the stored user info into five KEY_PARAM_ entries: the customer code from getCustomId,
 * the unit code from getDpcode, the mobile, the user id, and the school name from getCustomName_.
 * The mobile, id and custom id pass through String.valueOf, while the unit code and school name go
 * in as returned. The method always returns true.
 */
package com.belvaza.scheme.support;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class FzinfolkBleDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        LoginUserResult userResult = preference.getUserInfo();
        data.put("KEY_PARAM_CUSTOMERCODE", String.valueOf(userResult.getCustomId()));
        data.put("KEY_PARAM_UNITCODE", userResult.getDpcode());
        data.put("KEY_PARAM_MOBILE", String.valueOf(userResult.getMobile()));
        data.put("KEY_PARAM_USERID", String.valueOf(userResult.getId()));
        data.put("KEY_PARAM_SCHOOLNAME", userResult.getCustomName_());
        return true;
    }
}
