package com.valrevia.sim.sdk;

/**
 * BLE SIM 回调接口
 */
public interface ValreviaSimCallback {

    /**
     * 其他应用占用蓝牙通道时回传其包名和应用名
     */
    void onMsgBack(String packageName, String appName);

    /**
     * 数据写入结果：0 成功，1 失败
     */
    void onMsgWrite(int status);

    /**
     * 收到完整数据
     */
    void onMsgBack(byte[] result);

    /**
     * 连接状态变化，16 为连接成功
     */
    void onConnectionStateChange(int result);
}
