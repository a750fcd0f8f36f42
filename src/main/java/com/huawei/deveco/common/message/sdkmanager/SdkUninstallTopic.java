package com.huawei.deveco.common.message.sdkmanager;

import com.intellij.util.messages.Topic;

/**
 * Application-level topics published before an SDK component is uninstalled, so that the tools
 * using it can stop.
 */
public enum SdkUninstallTopic {
    UNINSTALL_NATIVE("Uninstall Native"),
    UNINSTALL_JS("Uninstall JS"),
    UNINSTALL_TOOLCHAINS("Uninstall Toolchains");

    private final Topic<SdkUninstallListener> topic;

    SdkUninstallTopic(String displayName) {
        topic = Topic.create(displayName, SdkUninstallListener.class);
    }

    public Topic<SdkUninstallListener> topic() {
        return topic;
    }
}
