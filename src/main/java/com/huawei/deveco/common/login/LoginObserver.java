package com.huawei.deveco.common.login;

/**
 * 登录观察者
 */
public interface LoginObserver {
    /**
     * 登录状态更新
     *
     * @param loginState 登录状态 true 已登陆, false 未登录
     */
    void loginSuccess(boolean loginState);
}
