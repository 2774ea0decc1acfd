/*
 * When extra is non-empty, copies its content field into arg_content; an empty extra adds nothing.
 * Either way the request is accepted with true.
 */
package com.belvaza.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class PublishFriendCirclePageDataTransfer extends AbsSchemeDataTransfer {

	@Override
	public boolean transferData(HashMap<String, Object> data, String extra) {
		if (!TextUtils.isEmpty(extra)) {
			JSONObject json = JSON.parseObject(extra);
			String content = json.getString("content");
			data.put("arg_content", content);
		}
		return true;
	}

}
