/*
 * Serializable holder pairing a title with a plugin id.
 */
package com.belvaza.web.api;

import java.io.Serializable;

public class HoldHarmlessAgreementsInfo implements Serializable{
    /**
     * 规则标题
     */
    private String title;

    /**
     * 插件id
     */
    private String pluginId;

    public String getPluginId() {
        return pluginId;
    }

    public String getTitle() {
        return title;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Unset fields print as the text null inside the quotes, for example title='null'.
     */
    @Override public String toString() {
        return "HoldHarmlessAgreementsInfo{" + "title='" + title + '\'' + ", pluginId='" + pluginId + '\'' + '}';
    }
}
