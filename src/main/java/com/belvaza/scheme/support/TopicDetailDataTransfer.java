/*
 * Stores the id field of a JSON extra as topic_id. getLongValue yields a primitive long, so a
 * missing id becomes 0. An empty extra adds nothing, and the result is always true.
 */
package com.belvaza.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class TopicDetailDataTransfer extends AbsSchemeDataTransfer {

    @Override
    public boolean transferData(HashMap<String, Object> data, String extra) {
        if (!TextUtils.isEmpty(extra)) {
            JSONObject json = JSON.parseObject(extra);
            long topicId = json.getLongValue("id");
            data.put("topic_id", topicId);
            return true;
        }
        return true;
    }

}
