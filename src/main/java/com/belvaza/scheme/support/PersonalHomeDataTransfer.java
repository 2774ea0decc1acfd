/*
 * Always tags the request with flag R.id.my_top. When extra is non-empty, its userId field goes
 * under user_id as a boxed Long, which is null if the field is absent. Returns true.
 */
package com.belvaza.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.enterprise.standard.R;
import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class PersonalHomeDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        data.put("flag", R.id.my_top);
        if (!TextUtils.isEmpty(extra)) {
            JSONObject object = JSON.parseObject(extra);
            Long userId = object.getLong("userId");
            data.put("user_id", userId);
        }
        return true;
    }

}
