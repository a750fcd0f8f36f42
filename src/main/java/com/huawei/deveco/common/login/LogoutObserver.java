package com.huawei.deveco.common.login;

/**
 * LogoutObserver
 */
public interface LogoutObserver {
    /**
     * signOut
     */
    void logout();
}
