package com.belvaza.scheme;

import android.content.Context;

import java.util.HashMap;

public interface InterfaceSchemeDataTransfer
{
    /**
     * @return 表示此页面是否有效
     */
    public boolean isAvailable();

    /**
     * 传递数据
     * 
     * @param parameters
     *            参数
     * @param completeUrl
     *            完整的URL
     */
    public boolean transferData(HashMap<String, Object> parameters,
            String completeUrl);

    /**
     * 设置Context
     * 
     * @param cont
     */
    public void setContext(Context cont);

}
