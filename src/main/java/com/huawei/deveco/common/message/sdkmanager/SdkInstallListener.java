package com.huawei.deveco.common.message.sdkmanager;

/**
 * Subscriber told that an SDK component was installed.
 */
public interface SdkInstallListener {
    void actionPerformed(Context context);
}
