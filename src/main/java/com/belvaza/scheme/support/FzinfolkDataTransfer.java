/*
 * Prepares an NFC card screen. If the device has an NFC adapter, it copies the stored user's
 * school name, customer code, unit code, mobile and id into the data map, adds the card version
 * code when one is available, and returns true. Otherwise it launches NoSupportNfcActivity itself
 * and returns false.
 */
package com.belvaza.scheme.support;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beldatix.app.support.ApplicationPreference;
import com.beldatix.app.support.BaseApp;
import com.beldatix.common.utils.AppUtils;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.belvaza.rest.entities.login.EcardVersion;
import com.belvaza.rest.entities.login.LoginUserResult;
import com.belvaza.scheme.AbsSchemeDataTransfer;
import com.belvaza.ui.activity.ecard.NoSupportNfcActivity;

import java.util.HashMap;

public class FzinfolkDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(BaseApp.getInstance());
        if (adapter != null) {
            ApplicationPreference mHelper = BeanFactoryHelper.getInstance().getBean(ApplicationPreference.class);
            LoginUserResult userInfo = mHelper.getUserInfo();
            data.put("KEY_PARAM_SCHOOLNAME", userInfo.getCustomName_());
            // Unlike the two BLE transfers, the customer code here comes from getCustomCode rather
            // than getCustomId.
            data.put("KEY_PARAM_CUSTOMERCODE", String.valueOf(userInfo.getCustomCode()));
            data.put("KEY_PARAM_UNITCODE", userInfo.getDpcode());
            data.put("KEY_PARAM_MOBILE", String.valueOf(userInfo.getMobile()));
            data.put("KEY_PARAM_USERID", String.valueOf(userInfo.getId()));
            // KEY_PARAM_ECARDCODE is optional: it is added only when the version string is
            // non-empty and fastjson parses it into a non-null EcardVersion.
            if (!TextUtils.isEmpty(userInfo.geteCardVersion())) {
                EcardVersion version = JSON.parseObject(userInfo.geteCardVersion(), EcardVersion.class);
                if (version != null) {
                    data.put("KEY_PARAM_ECARDCODE", version.getCode());
                }
            }
            return true;
        } else {
            Intent noSupportNfc = new Intent();
            noSupportNfc.setClass(BaseApp.getInstance(), NoSupportNfcActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an Activity.
            noSupportNfc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.startActivity(BaseApp.getInstance(), noSupportNfc);
        }
        return false;
    }
}
