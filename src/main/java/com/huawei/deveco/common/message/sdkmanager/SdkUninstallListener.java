package com.huawei.deveco.common.message.sdkmanager;

/**
 * Subscriber told that an SDK component is being uninstalled.
 */
public interface SdkUninstallListener {
    void actionPerformed(Context context);
}
