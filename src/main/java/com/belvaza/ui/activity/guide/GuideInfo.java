/*
 * Serializable record of whether a guide was shown and for which app version code;
 * SplashGuideActivity fills one and saves it through the application preferences.
 */
package com.belvaza.ui.activity.guide;

import java.io.Serializable;

public class GuideInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int versionCode;

    private boolean isShowed;

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public void setShowed(boolean isShowed) {
        this.isShowed = isShowed;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


}
