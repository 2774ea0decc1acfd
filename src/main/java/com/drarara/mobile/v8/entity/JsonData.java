package com.drarara.mobile.v8.entity;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 *
 *          code         :  JSON到Java Bean转换父类
 */

public abstract class JsonData implements Serializable {

    /**
     * 转换为Json String
     * @return 数据转换Json String
     */
    @NonNull
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
