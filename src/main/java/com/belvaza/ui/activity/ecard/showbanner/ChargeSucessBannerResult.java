/*
 * Holds one banner as fastjson parses it from the cached server JSON. id and imagePath together
 * name the local image file, while url is carried along but not read by ChargeBannerManager.
 */
package com.belvaza.ui.activity.ecard.showbanner;

import java.io.Serializable;

/**
 *充值跳转页图片相关信息的基本数据类型
 */

public class ChargeSucessBannerResult implements Serializable {

    /**
     * A primitive long, so a banner whose JSON has no id keeps 0 and is stored as
     * "paybanner_0_...".
     */
    private long id;
    private String imagePath;
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ChargeSucessBannerResult{" +
                "id=" + id +
                ", imagePath='" + imagePath + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
