/*
 * Starts FzinfolkBleHelper directly with the inherited context and the stored user's custom id,
 * dpcode, mobile, id and school name. It leaves the data map empty and returns false.
 */
package com.belvaza.scheme.support;

import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.scheme.AbsSchemeDataTransfer;

import fzinfolk.ble.wq.sdk.ui.entry.FzinfolkBleHelper;

import java.util.HashMap;

public class FzinfolkBleWqDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        ApplicationPreference preference = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
        LoginUserResult userResult = preference.getUserInfo();
        // The arguments are positional, so their order must match the helper's parameter list.
        FzinfolkBleHelper.start(context, String.valueOf(userResult.getCustomId()), userResult.getDpcode(),
                String.valueOf(userResult.getMobile()), String.valueOf(userResult.getId()), userResult.getCustomName_());
        return false;
    }
}
