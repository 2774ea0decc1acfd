package com.dornemex.cheetah.core.startup;

/**
 * 声明周期接口
 */
public interface LifeCycle {
    /**
     * 启动
     */
    void start();

    /**
     * 停止
     */
    void stop();
}
