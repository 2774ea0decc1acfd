/*
 * Parses the login-info response by writing `userName` and `userSig` from its `data` object into
 * the shared `UserSession` singleton, and returns that same singleton.
 */
package com.belvaza.imnew.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.imnew.model.n.UserSession;
import com.belvaza.rest.entities.AbstractResponseData;

public class GetLoginInfoResponseData extends AbstractResponseData<UserSession> {

    @Override
    protected UserSession translateToObject(String json) {
        JSONObject jsonObject= JSON.parseObject(json);
        JSONObject data= jsonObject.getJSONObject("data");
        // Parsing overwrites the global session, so any earlier identifier and signature are
        // replaced as soon as a response is read.
        UserSession.getInstance().setIdentifier(data.getString("userName"));
        UserSession.getInstance().setSig(data.getString("userSig"));

        return UserSession.getInstance();
    }
}
