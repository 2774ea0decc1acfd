/*
 * Parses a server JSON envelope into a typed result for card calls. toObjectFromJson first reads
 * the outer object as a BaseResult and copies its status and message. It then inspects the nested
 * data string and hands a payload to the subclass's translateToObject. A failure flag in the
 * nested body can overwrite the outer status and message, and subclasses may also set resultStatus
 * and resultMessage while translating, so the getters show the final state only after one parse
 * call.
 */
package com.belvaza.rest.entities;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.util.StringUtils;

/**
 * 返回一卡通信息的总抽象
 */
public abstract class AbstractEcardResponseData<T> implements ResponseData<T> {
	private static final String PAGE_START_INDEX = "startIndex";

	/**
	 * Starts false, so getters called before toObjectFromJson report failure with a null message.
	 */
	protected boolean resultStatus = false;
	protected String resultMessage = null;
	/**
	 * Stays null unless a success path reaches translateToObject.
	 */
	private T data = null;

	@Override
	public T getResultData() {
		return data;
	}

	@Override
	public String getResultMessage() {
		return resultMessage;
	}

	@Override
	public boolean getResultStatus() {
		return resultStatus;
	}

	@Override
	public void toObjectFromJson(String json) {

		// Rejected input and fastjson parse errors are not caught here, so they reach the caller.
		if (StringUtils.isEmpty(json)) {
			throw new IllegalArgumentException();
		}

		BaseResult result = JSON.parseObject(json, BaseResult.class);
		resultStatus = result.isResult_();
		resultMessage = result.getMessage_();

		// When the outer result is false, data stays null and the envelope's status and message
		// stand.
		if (result.isResult_() == true) {

			String data = result.getData();
			if (!TextUtils.isEmpty(data)) {

				JSONObject job = JSON.parseObject(data);

				// 如果是一卡通的结果
				if (job.containsKey("code_") && job.getIntValue("code_") == 100604) {
					// For code_ 100604 the body's _result decides. On success, the whole data
					// string goes to translateToObject, not just the body. For example, a body of
					// {"_result":false,"_message":"x"} leaves status false and message "x".
					JSONObject cardObject = JSON.parseObject(job.getString("body"));
					if (cardObject.containsKey("_result") && cardObject.getBoolean("_result") == false) {
						resultMessage = cardObject.getString("_message");
						resultStatus = cardObject.getBoolean("_result");
					} else {
						System.out.print("一卡通处理成功结果：" + cardObject + "\n");
						this.data = translateToObject(data);
					}
				} else if (job.containsKey("code_") && job.getIntValue("code_") != 0) {

					// Any other nonzero code_ is a failure path, and getBooleanValue yields false
					// when result_ is absent.
					resultMessage = job.getString("message_");
					resultStatus = job.getBooleanValue("result_");

				} else {

					// Reached when code_ is absent or 0; only the body string is passed to
					// translateToObject.
					JSONObject cardObject = JSON.parseObject(job.getString("body"));
					if (cardObject.containsKey("_result") && cardObject.getBoolean("_result") == false) {
						resultMessage = cardObject.getString("_message");
						resultStatus = cardObject.getBoolean("_result");
					} else {
						System.out.print("一卡通处理成功结果：" + cardObject + "\n");
						this.data = translateToObject(job.getString("body"));
					}

				}

			}
		}
	}

	/**
	 * 描述了如何从Json字符串转为针对数据类型的对象数据<br>
	 **/
	protected abstract T translateToObject(String json);

}
