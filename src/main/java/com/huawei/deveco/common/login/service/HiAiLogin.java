package com.huawei.deveco.common.login.service;

/**
 * 登录
 */
public interface HiAiLogin {
    /**
     * 登录成功后的回调
     */
    void getLogin();
}
