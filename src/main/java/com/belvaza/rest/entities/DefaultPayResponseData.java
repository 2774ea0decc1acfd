/*
 * Binds the nested data string to DefaultPayResResult, whose message_ and result_ overwrite the
 * status and message set by AbstractPayResponseData.
 */
package com.belvaza.rest.entities;

import com.alibaba.fastjson.JSON;

/**
 * 默认处理的返回数据
 * 
 * @ClassName: DefaultPayResponseData
 */
public class DefaultPayResponseData extends AbstractPayResponseData<DefaultPayResResult> {

    @Override
    protected DefaultPayResResult translateToObject(String json) {

        DefaultPayResResult result = JSON.parseObject(json, DefaultPayResResult.class);
        resultMessage = result.getMessage_();
        resultStatus = result.isResult_();
        return result;
    }

}
