/*
 * Holds a pair of long ids, a user id and a custom id, set by the constructor and replaceable
 * through setters; nothing here checks their values.
 */
package com.drarara.mobile.ncp.im;

public class Authentication {

    private long userId   = 0;
    private long customId = 0;

    public Authentication(long userId, long customId) {
        this.userId = userId;
        this.customId = customId;
    }

    public long getCustomId() {
        return customId;
    }

    public long getUserId() {
        return userId;
    }

    public void setCustomId(long customId) {
        this.customId = customId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
