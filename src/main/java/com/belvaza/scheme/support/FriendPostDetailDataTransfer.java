/*
 * Copies the id field of a JSON extra into bbsId as a boxed Long. With an empty extra the map is
 * untouched, and both paths return true.
 */
package com.belvaza.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class FriendPostDetailDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        if (!TextUtils.isEmpty(extra)) {
            JSONObject json = JSON.parseObject(extra);
            Long bbsDetailId = json.getLong("id");
            data.put("bbsId", bbsDetailId);
            return true;
        }
        return true;
    }

}
