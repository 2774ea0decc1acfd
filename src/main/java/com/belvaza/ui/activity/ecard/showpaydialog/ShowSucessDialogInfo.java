/*
 * A plain serializable record of a click count: how many times (number), which area was clicked
 * (clickArea) and which history id it belongs to (clickId). toString lists all three fields.
 */
package com.belvaza.ui.activity.ecard.showpaydialog;

import java.io.Serializable;

public class ShowSucessDialogInfo implements Serializable {

    private int    number;     //次数
    private String clickArea;  //点击的模块
    private String clickId;    //点历史数据id

    public String getClickArea() {
        return clickArea;
    }

    public String getClickId() {
        return clickId;
    }

    public int getNumber() {
        return number;
    }

    public void setClickArea(String clickArea) {
        this.clickArea = clickArea;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "ShowSucessDialogInfo{" +
                "number=" + number +
                ", clickArea='" + clickArea + '\'' +
                ", clickId='" + clickId + '\'' +
                '}';
    }
}
