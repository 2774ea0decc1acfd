package com.dornemex.cheetah.client.support;

/**
 * A server push is either Live, carrying an int, or Normal, carrying text.
 */
public interface Pushable {
    /**
     * @return live推送的值
     */
    int getLiveValue();

    String getNormalText();

    PushType getType();

    /**
     * @return 直播结束推送
     */
    boolean isLiveEnd();

    /**
     * @return 直播开始推送
     */
    boolean isLiveStart();

    /**
     * @return 直播推送类型
     */
    boolean isTypeLive();

    /**
     * @return 普通推送类型
     */
    boolean isTypeNormal();

    public enum PushType {
        Live, Normal;
    }
}
