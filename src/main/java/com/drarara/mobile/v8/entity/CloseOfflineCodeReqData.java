/*
 * Holds the request sent to close offline code mode: a device number, a phone serial and a school
 * code. Its toString, inherited from JsonData, turns these into the JSON text for the request
 * body.
 */
package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  关闭脱机码模式dto
 */

public class CloseOfflineCodeReqData extends JsonData {

    /**
     * None of these is checked here, so a request can be built with null fields.
     */
    private String devcode;          //设备号
    private String idserial;         //手机串号
    private String schoolcode;       //学校代码

    public String getDevcode() {
        return devcode;
    }

    public String getIdserial() {
        return idserial;
    }

    public String getSchoolcode() {
        return schoolcode;
    }

    public void setDevcode(String devcode) {
        this.devcode = devcode;
    }

    public void setIdserial(String idserial) {
        this.idserial = idserial;
    }

    public void setSchoolcode(String schoolcode) {
        this.schoolcode = schoolcode;
    }
}
