/*
 * Holds the display data of one agreement notice (icon, title, summary, detail, remark and an
 * integer status) as a plain bean, and renders itself as JSON through fastjson.
 */
package com.belvaza.ui.activity.notice;

import com.alibaba.fastjson.JSON;

public class AgreementNoticeInfo {
    /**
     * Label texts for the three agreement states; the class keeps status as a plain int and does
     * not convert it to any of these labels itself.
     */
    public static final String WAIT_MY_AGREE = "等待我同意";

    public static final String WAIT_OTHER_AGREE = "等待对方同意";

    public static final String AGREED = "已同意";

    private String icon;

    private String title;

    private String summary;

    private String detail;

    private String remark;

    private int status;

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getIcon() {
        return icon;
    }

    public String getSummary() {
        return summary;
    }

    public String getRemark() {
        return remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // fastjson serializes through the public getters, so each field appears under its property
        // name.
        return JSON.toJSONString(this);
    }
}
