/*
 * Parses the general JSON envelope returned by service calls. toObjectFromJson reads a BaseResult
 * and copies its status and message. On success it passes the nested data string to the subclass's
 * translateToObject, unless that data carries result_ false. On outer failure with
 * FORCE_LOGOUT_CODE it broadcasts a relogin intent through the SystemApplication bean. Every
 * Exception, including the empty-input one thrown at the start, is caught and turned into a failed
 * status with a fixed message, so callers need no try block.
 */
package com.belvaza.rest.entities;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.context.BeanFactoryHelper;
import com.beldatix.mobile.core.util.LogUtils;
import com.beldatix.mobile.core.util.StringUtils;
import com.belvaza.support.SystemApplication;

/**
 * 返回的响应信息抽象类
 */
public abstract class AbstractResponseData<T> implements ResponseData<T> {
    private static final String PAGE_START_INDEX = "startIndex";

    protected boolean resultStatus = false;
    protected String resultMessage = null;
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
        try {
			if (StringUtils.isEmpty(json)) {
			    throw new IllegalArgumentException();
			}

			BaseResult result = JSON.parseObject(json, BaseResult.class);
			resultStatus = result.isResult_();
			resultMessage = result.getMessage_();
			if (result.isResult_()) {
			
			    String data = result.getData();
			    if (!TextUtils.isEmpty(data)) {
			        // If data is not a JSON object, parseObject throws and the inner catch still
			        // hands the raw string to translateToObject. If that throws too, the outer
			        // catch marks the result failed.
			        try {
			            JSONObject job = JSON.parseObject(data);
			            // A result_ of false inside data overrides the outer success flag and
			            // message.
			            if (job.containsKey("result_") && job.getBoolean("result_") == false) {
			                resultMessage = job.getString("message_");
			                resultStatus = job.getBoolean("result_");
			            } else {
			                this.data = translateToObject(data);
			            }
			        } catch (Exception e) {
			            this.data = translateToObject(data);
			        }
			    }
			} else {
			    // Only the outer failure branch checks code_. A value of 100600 sends the
			    // broadcast, and any other code keeps the outer status and message.
			    if (result.getCode_() == ResultCodes.FORCE_LOGOUT_CODE) {
			        Intent intent = new Intent("belvaza.security.relogin");
			        BeanFactoryHelper.getInstance().getBean(SystemApplication.class).sendBroadcast(intent);
			
			        LogUtils.logDebug("发送了强制退出广播。。。from:ResponseData。。。。。。。。。。。。");
			    }
			}
		} catch (Exception e) {
			// Replaces whatever status and message were already copied, so a half-parsed envelope
			// still reports failure.
			resultMessage = "转换json失败";
			resultStatus = false;
		}
    }

    /**
     * 描述了如何从Json字符串转为针对数据类型的对象数据<br>
     **/
    protected abstract T translateToObject(String json);
}
