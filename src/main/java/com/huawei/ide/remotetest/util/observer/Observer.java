package com.huawei.ide.remotetest.util.observer;

/**
 * 监听接口
 */
public interface Observer {
    // 通知观察者
    void update(String msg);
}
