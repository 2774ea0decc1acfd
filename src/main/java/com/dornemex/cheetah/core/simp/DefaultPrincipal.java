/*
 * Holds a user name and password for authentication, exposed only through getters; toString prints
 * the user and a fixed mask, so the password is not included.
 */
package com.dornemex.cheetah.core.simp;

import com.dornemex.cheetah.core.Principal;

/**
 * 默认的认证信息对象
 *
 */
public class DefaultPrincipal implements Principal {

    private String user = null;

    private String password = null;

    /**
     * 创建包含用户和密码信息的Principal对象
     */
    public DefaultPrincipal(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    public String getPassword() {
        return this.password;
    }

    @Override
    public String getUser() {
        return this.user;
    }

    @Override
    public String toString() {
        // Output masks the password field.
        return "user = " + this.user + ", pass = ******";
    }
}
