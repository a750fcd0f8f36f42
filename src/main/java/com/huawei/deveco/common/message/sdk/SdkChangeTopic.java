package com.huawei.deveco.common.message.sdk;

import com.intellij.util.messages.Topic;

/**
 * Application-level topic announcing a changed Sdk path.
 */
public interface SdkChangeTopic {
    Topic<SdkChangeListener> SDK_CHANGE_TOPIC = Topic.create("Sdk Change", SdkChangeListener.class);
}
