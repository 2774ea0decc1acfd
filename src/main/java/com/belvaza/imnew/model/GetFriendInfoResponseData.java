/*
 * Turns the user-info response into `ContactProfile` objects, one for each element of the `data`
 * array, in array order.
 */
package com.belvaza.imnew.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.rest.entities.AbstractResponseData;

import java.util.ArrayList;
import java.util.List;

public class GetFriendInfoResponseData extends AbstractResponseData<List<ContactProfile>> {

    @Override
    protected List<ContactProfile> translateToObject(String json) {
        JSONObject jsonObject=JSON.parseObject(json);
        // A response without a `data` array leaves `array` null, and the loop then throws.
        JSONArray array=jsonObject.getJSONArray("data");
        List<ContactProfile> profiles=new ArrayList<>();
        for(int i=0;i<array.size();i++){
            JSONObject jobj=array.getJSONObject(i);
            ContactProfile contactProfile=new ContactProfile();
            // JSON keys are stored in setters with different names: id to name, name to remark,
            // nickName to nickname, sex to phone, customPic to email, customerId to company,
            // customerName to title. This is why readers take the avatar from `getEmail`.
            contactProfile.setName(jobj.getString("id"));
            contactProfile.setRemark(jobj.getString("name"));
            contactProfile.setNickname(jobj.getString("nickName"));
            contactProfile.setPhone(jobj.getString("sex"));
            contactProfile.setEmail(jobj.getString("customPic"));
            contactProfile.setCompany(jobj.getString("customerId"));
            contactProfile.setTitle(jobj.getString("customerName"));
            profiles.add(contactProfile);
        }
        return profiles;
    }
}
