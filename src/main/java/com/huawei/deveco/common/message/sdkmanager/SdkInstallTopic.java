package com.huawei.deveco.common.message.sdkmanager;

import com.intellij.util.messages.Topic;

/**
 * Application-level topics published after an SDK component is installed.
 */
public enum SdkInstallTopic {
    INSTALL_NATIVE("Install Native");

    private final Topic<SdkInstallListener> topic;

    SdkInstallTopic(String displayName) {
        topic = Topic.create(displayName, SdkInstallListener.class);
    }

    public Topic<SdkInstallListener> topic() {
        return topic;
    }
}
