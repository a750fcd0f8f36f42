package com.huawei.deveco.common.message.sdkmanager;

import com.intellij.util.messages.Topic;

/**
 * Application-level subscriber told that the Java SDK was installed (param huawei.sdk.location).
 */
public interface SdkJavaInstallListener {
    Topic<SdkJavaInstallListener> TOPIC = Topic.create("Java SDK Install", SdkJavaInstallListener.class);

    void actionPerformed(Context context);
}
