/*
 * Plain bean carrying the display fields of a notice's extra information (title, nick name,
 * remark, icon and summary) with no logic beyond getters and setters.
 */
package com.belvaza.ui.activity.notice;

/**
 * All five fields start as null until set, so readers must handle missing values.
 */
public class NoticeExtraInfo {
    private String title;

    private String nickName;

    private String remark;

    private String icon;

    private String summary;

    public String getTitle() {
        return title;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public String getIcon() {
        return icon;
    }

    public String getSummary() {
        return summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


}
