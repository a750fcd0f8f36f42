package com.huawei.ide.remotetest.util.observer;

/**
 * 观察者模式 - 主题接口
 */
public interface Subject {
    // 添加观察者
    public void attach(Observer observer);
    // 删除观察者
    public void detach(Observer observer);
    // 通知所有观察者
    public void notifyAllObserver();
    // 通知一个观察者
    public void notifyOneObserver();
}
