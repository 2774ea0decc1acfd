/*
 * Copies up to three fields from a JSON extra into the data map: orderInfo and targetUrl under
 * PaywayTransferActivity's key constants, and type under "type". Each is copied only when its key
 * exists, so {"type":"x"} yields only the type entry. An empty extra adds nothing, and the result
 * is always true.
 */
package com.belvaza.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.scheme.AbsSchemeDataTransfer;
import com.belvaza.ui.activity.ecard.PaywayTransferActivity;

import java.util.HashMap;

public class PaywayDataTransfer extends AbsSchemeDataTransfer{

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        if(!TextUtils.isEmpty(extra)){
            JSONObject object = JSON.parseObject(extra);
            if(object.containsKey("orderInfo")){
                String orderInfo = object.getString("orderInfo");
                data.put(PaywayTransferActivity.orderInfoExtra,orderInfo);
            }
            if(object.containsKey("targetUrl")){
                String targetUrl = object.getString("targetUrl");
                data.put(PaywayTransferActivity.targetUrlExtra,targetUrl);
            }
            if(object.containsKey("type")){
                String type = object.getString("type");
                data.put("type",type);
            }
        }
        return true;
    }
}
