/*
 * Turns the data JSON of an update-check reply into UpdateInfo with fastjson's toJavaObject,
 * matching keys to UpdateInfo's properties.
 */
package com.beldatix.mobile.app.update;

import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.simp.AbstractResponseData;

/**
 * 检查新版本的应答：data为UpdateInfo的JSON
 */
public class ResponseUpdater extends AbstractResponseData<UpdateInfo> {

	@Override
	protected UpdateInfo TranslateToObject(JSONObject json) {
		return json.toJavaObject(UpdateInfo.class);
	}
}
