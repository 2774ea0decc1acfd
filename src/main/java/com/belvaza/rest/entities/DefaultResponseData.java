/*
 * Binds the nested data to DefaultResResult and copies its message_ and result_ over the envelope
 * values, so a missing result_ reports failure.
 */
package com.belvaza.rest.entities;

import com.alibaba.fastjson.JSON;

/**
 * 默认处理的返回数据
 * 
 * @ClassName: DefaultResponseData
 */
public class DefaultResponseData extends AbstractResponseData<DefaultResResult> {

    @Override
    protected DefaultResResult translateToObject(String json) {

        DefaultResResult result = JSON.parseObject(json, DefaultResResult.class);
        resultMessage = result.getMessage_();
        resultStatus = result.isResult_();
        return result;
    }

}
