/*
 * Parses a payment-call JSON envelope into a typed result. toObjectFromJson reads the outer
 * BaseResult and copies its status and message. It then checks the nested data for a false result_
 * or a nonzero code_ before letting the subclass's translateToObject build the payload from the
 * full data string. Nested failures overwrite the outer status and message, and subclass
 * translation may overwrite them again.
 */
package com.belvaza.rest.entities;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldatix.mobile.client.ResponseData;
import com.beldatix.mobile.core.util.StringUtils;

/**
 * 返回支付信息的总抽象
 */
public abstract class AbstractPayResponseData<T> implements ResponseData<T> {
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

        if (StringUtils.isEmpty(json)) {
            throw new IllegalArgumentException();
        }

        BaseResult result = JSON.parseObject(json, BaseResult.class);
        resultStatus = result.isResult_();
        resultMessage = result.getMessage_();
        // Only an outer success looks at the nested data; otherwise data stays null.
        if (result.isResult_() == true) {
            String data = result.getData();

            if (!TextUtils.isEmpty(data)) {
                JSONObject job = JSON.parseObject(data);
                // An explicit result_ false inside data wins over the outer success. For example,
                // {"result_":false,"message_":"m"} leaves status false and message "m".
                if (job.containsKey("result_") && job.getBoolean("result_") == false) {
                    resultMessage = job.getString("message_");
                    resultStatus = job.getBoolean("result_");
                } else {
                  
                    // Re-parses the same string, so job2 has the same content as job.
                    JSONObject job2 = JSON.parseObject(data);
                    // Code 100604 and a code_ that is 0 or absent both translate the whole data
                    // string. Any other code_ is a failure, with getBooleanValue giving false when
                    // result_ is missing.
                    if (job2.containsKey("code_") && job2.getIntValue("code_") == 100604) {
                        this.data = translateToObject(data);
                    } else if (job2.containsKey("code_") && job2.getIntValue("code_") != 0) {
                        resultMessage = job2.getString("message_");
                        resultStatus = job2.getBooleanValue("result_");
                    } else {
                        this.data = translateToObject(data);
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
