package com.huawei.ide.remotetest.listener;

/**
 * Device registration status monitoring
 *
 */
public interface DeviceToShowListener {
    /**
     * 开始
     */
    void start();

    /**
     * 成功
     *
     * @param value String
     */
    void successed(String value);

    /**
     * 失败
     *
     * @param message 失败信息
     * @param code 失败码
     */
    void failed(String message, int code);

    /**
     * 更新进度
     *
     * @param progress 当前进度
     */
    void update(int progress);
}
