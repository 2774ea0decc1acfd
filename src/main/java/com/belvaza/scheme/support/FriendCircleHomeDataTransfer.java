/*
 * Always selects tab index 1. When extra holds JSON, its type field picks the sub-tab:
 * {"type":"school"} gives 2, "all" gives 1, and "hot" or any other value gives 0.
 */
package com.belvaza.scheme.support;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvaza.scheme.AbsSchemeDataTransfer;

import java.util.HashMap;

public class FriendCircleHomeDataTransfer extends AbsSchemeDataTransfer {

	@Override
	public boolean transferData(HashMap<String, Object> data, String extra) {
		data.put("arg_tab_index", 1);
		// With an empty extra, no sub-tab key is added at all.
		if (!TextUtils.isEmpty(extra)) {
			JSONObject object = JSON.parseObject(extra);
			String type = object.getString("type");
			if ("hot".equals(type)) {
				data.put("arg_bbs_subtab_index",
						0);
			} else if ("all".equals(type)) {
				data.put("arg_bbs_subtab_index",
						1);
			} else if ("school".equals(type)) {
				data.put("arg_bbs_subtab_index",
						2);
			} else {
				data.put("arg_bbs_subtab_index",
						0);
			}
		}
		return true;
	}

}
