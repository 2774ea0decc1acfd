/*
 * Request body asking the service `XX_IM002` for the info of a list of user ids.
 */
package com.belvaza.imnew.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.BaseLoginServiceRequest;

import java.util.List;

public class GetFriendInfoReqData extends BaseLoginServiceRequest{
    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    @Override
    protected String getServiceData() {
        return "XX_IM002";
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
    protected JSONObject getDataValue() {
        JSONArray idarray=new JSONArray();
        // A null id list still produces an empty array. For example, ids ["a","b"] give
        // {"userIds":["a","b"]}.
        if(ids!=null) {
            for(String id:ids) {
                idarray.add(id);
            }
        }
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("userIds", idarray);
        return jsonObject;
    }
}
