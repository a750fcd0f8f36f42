package com.huawei.deveco.common.message.sdk;

/**
 * Subscriber of SdkChangeTopic: gets the new path.
 */
public interface SdkChangeListener {
    void actionPerformed(String sdkPath);
}
