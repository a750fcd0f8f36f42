package com.huawei.deveco.common.message.sdkmanager;

import com.intellij.util.messages.Topic;

/**
 * Application-level subscriber told that a Java SDK API version was uninstalled (param apiVersion).
 */
public interface SdkJavaUninstallListener {
    Topic<SdkJavaUninstallListener> TOPIC = Topic.create("Java SDK Uninstall", SdkJavaUninstallListener.class);

    void actionPerformed(Context context);
}
