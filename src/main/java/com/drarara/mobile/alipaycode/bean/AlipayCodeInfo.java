/*
 * Response object that adds auth, union and retry flags, plus a key and a uuid, to the code and
 * message passed to BaseResp.
 */
package com.drarara.mobile.alipaycode.bean;

import cn.drarara.conmon.response.BaseResp;

public class AlipayCodeInfo  extends BaseResp {
    private boolean union;
    private boolean isAuth;
    private boolean isAliRety;
    private String key;

    public String getKey() {
        return key;
    }

    public String getUuid() {
        return uuid;
    }

    private String uuid;

    public boolean isAliRety() {
        return isAliRety;
    }

    public boolean isAuth() {
        return isAuth;
    }

    public boolean isUnion() {
        return union;
    }

    public void setIsAliRety(boolean isAliRety) {
        this.isAliRety = isAliRety;
    }

    public void setIsAuth(boolean isAuth) {
        this.isAuth = isAuth;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUnion(boolean union) {
        this.union = union;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public AlipayCodeInfo(int code, String errMessage) {
        super(code, errMessage);
    }

    /**
     * Also sets key; the flags stay false and uuid stays null.
     */
    public AlipayCodeInfo(int code, String errMessage, String key) {
        super(code, errMessage);
        this.key = key;
    }

    /**
     * Leaves this class's flags false and key and uuid null.
     */
    public AlipayCodeInfo() {
    }
}
