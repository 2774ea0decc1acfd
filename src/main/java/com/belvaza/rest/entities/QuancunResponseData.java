/*
 * Builds a QuancunResult from the JSON that AbstractEcardResponseData passes in. That JSON may be
 * an outer object holding a body string, or the body itself.
 */
package com.belvaza.rest.entities;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 默认处理的一卡通圈存返回实体
 */
public class QuancunResponseData extends AbstractEcardResponseData<QuancunResult> {

    @Override
    protected QuancunResult translateToObject(String json) {
        JSONObject job = JSON.parseObject(json);
        QuancunResult result = new QuancunResult();
        // With a body key, the underscore keys come from the body, while code_ and message_ come
        // from the outer object. For example,
        // {"code_":100604,"message_":"5","body":"{\"_result\":\"true\"}"} gives _result "true",
        // code 100604 and score "5".
        if (job.containsKey("body")) {
            JSONObject bobject = JSON.parseObject(job.getString("body"));


            if (bobject.containsKey("_message")) {
                result.set_message(bobject.getString("_message"));
            }
            if (bobject.containsKey("_result")) {
                result.set_result(bobject.getString("_result"));
            }
            if (bobject.containsKey("data")) {
                result.setData(bobject.getString("data"));
            }

            if (bobject.containsKey("_code")) {
                result.set_code(bobject.getIntValue("_code"));
            }
            
            if (job.containsKey("code_")) {
                result.setCode(job.getIntValue("code_"));
            }
            
            if (job.containsKey("message_")) {
                // The outer message_ is stored as score, not as _message.
                result.setScore(job.getString("message_"));
            }
        } else {
            // Without a body, the same four keys are read from the top level, and code and score
            // stay 0 and null.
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
        }

        // Unlike DefaultEcardResponseData, this leaves the parser's status and message as the
        // envelope set them.
        return result;
    }
}
