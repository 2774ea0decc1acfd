/*
 * Turns the JSON passed in by AbstractEcardResponseData into a DefaultEcardResResult, then uses it
 * to overwrite the parser's status and message.
 */
package com.belvaza.rest.entities;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 默认处理的一卡通返回数据
 */
public class DefaultEcardResponseData extends AbstractEcardResponseData<DefaultEcardResResult> {

    @Override
    protected DefaultEcardResResult translateToObject(String json) {
        JSONObject job = JSON.parseObject(json);
        DefaultEcardResResult result = new DefaultEcardResResult();
        // data starts as the whole JSON text and is replaced only when a data key is present.
        result.setData(json);
        if (job.containsKey("_message")) {
            result.set_message(job.getString("_message"));
        }
        if (job.containsKey("_result")) {
            result.set_result(job.getString("_result"));
        }
        if (job.containsKey("data")) {
            result.setData(job.getString("data"));
        }

        if (job.containsKey("_code")) {
            result.set_code(job.getIntValue("_code"));
        }
        resultMessage = result.get_message();
        // Boolean.valueOf is true only for the text "true", ignoring case, so a missing _result
        // (null) gives false.
        resultStatus = Boolean.valueOf(result.get_result());
        return result;
    }

}
