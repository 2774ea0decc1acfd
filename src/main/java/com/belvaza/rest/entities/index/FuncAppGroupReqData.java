/*
 * Requests sub-app groups under the service name querySubappType with a fixed apptype of android.
 * It has no fields to set.
 */
package com.belvaza.rest.entities.index;

import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

public class FuncAppGroupReqData extends BaseLoginServiceRequest {
    @Override
    protected JSONObject getDataValue() {
        JSONObject json = new JSONObject();
        json.put("apptype", "android");
        return json;
    }

    @Override
    protected String getServiceData() {
        return "querySubappType";
    }
}
