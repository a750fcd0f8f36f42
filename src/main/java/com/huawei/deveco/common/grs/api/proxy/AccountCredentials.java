/*
 * Immutable pair of a proxy account's user name and password, kept as the constructor received
 * them and never checked or changed.
 */
package com.huawei.deveco.common.grs.api.proxy;

/**
 * User name and password of a proxy account.
 */
public class AccountCredentials {
    private final String username;
    private final String password;

    public AccountCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
