/*
 * Parses the reply to a post submission into a PublishBbsResult and exposes its status and
 * message. toObjectFromJson must run before the getters; until then the status is false and the
 * message and data are null. When the server reports failure with the forced-logout code, it sends
 * a relogin broadcast through the application object.
 */
package com.belvaza.rest.entities.bbs;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.rest.entities.ResultCodes;
import com.belvaza.support.SystemApplication;

public class PublishBbsResponseData implements ResponseData<PublishBbsResult> {
	private PublishBbsResult data;
	protected boolean resultStatus = false;
	protected String resultMessage = null;
	@Override
	public String getResultMessage() {
		return resultMessage;
	}
	@Override
	public boolean getResultStatus() {
		return resultStatus;
	}
	@Override
	public void toObjectFromJson(String jsonStr) {
		try {
			// Empty input throws here so that it lands in the catch below.
			if (StringUtils.isEmpty(jsonStr))
				throw new IllegalArgumentException();
			data = JSON.parseObject(jsonStr, PublishBbsResult.class);
			// Status and message are copied before the logout check, so they hold the server's
			// values whether or not the broadcast is sent.
			resultStatus = data.isResult_();
			resultMessage = data.getMessage_();
			// 会话失效时通知重新登录
			if (!data.isResult_() && data.getCode_() == ResultCodes.FORCE_LOGOUT_CODE) {
				Intent intent = new Intent("belvaza.security.relogin");
				BeanFactoryHelper.getInstance()
						.getBean(SystemApplication.class)
						.sendBroadcast(intent);
				LogUtils.logDebug("发送了强制退出广播。。。from:PublishBbsResponseData。。。。。。。。。。。。");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether empty input, bad JSON or an error reading the parsed fields,
			// replaces the message with a fixed conversion-failure text and forces the status to
			// false.
			resultMessage = "转换json失败";
			resultStatus = false;
		}
	}
	@Override
	public PublishBbsResult getResultData() {
		return data;
	}

}
