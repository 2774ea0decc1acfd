package com.drarara.mobile.openapi;

/**
 * 描述： 提供宿主的部分基础信息的接口
 */
public interface BaseInfoInterface {

    /**
     * E卡基础对接版
     */
    String E_CARD_VERSION_DRARARA = "drarara";

    /**
     * E卡万象版
     */
    String E_CARD_VERSION_DATALOOK = "datalook";

    /**
     * E卡树维版
     */
    String E_CARD_VERSION_SUPWISDOM = "supwisdom";


    /**
     * 获取当前显示的虚拟E卡版本
     */
    String getECardVersion();
}
