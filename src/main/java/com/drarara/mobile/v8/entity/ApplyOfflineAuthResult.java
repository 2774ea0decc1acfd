/*
 * Carries the reply to an offline authorization request as a bean with three string fields.
 * Through JsonData it is Serializable, and its toString renders it as a JSON string with fastjson.
 */
package com.drarara.mobile.v8.entity;

/**
 *
 *          code         :  申请脱机授权响应dto
 */

public class ApplyOfflineAuthResult extends JsonData {

    /**
     * Each field stays null until its setter is called, for example when a JSON reply omits that
     * key.
     */
    private String authordate;
    private String authorinfo;
    private String idserial;

    public String getAuthordate() {
        return authordate;
    }

    public String getAuthorinfo() {
        return authorinfo;
    }

    public String getIdserial() {
        return idserial;
    }

    public void setAuthordate(String authordate) {
        this.authordate = authordate;
    }

    public void setAuthorinfo(String authorinfo) {
        this.authorinfo = authorinfo;
    }

    public void setIdserial(String idserial) {
        this.idserial = idserial;
    }
}
