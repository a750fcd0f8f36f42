package com.huawei.deveco.common.trace;

import com.intellij.util.messages.Topic;

/**
 * Application-level telemetry topic for the kits, such as remote device testing.
 */
public interface KitCustomTopic extends GeneralCustomTopic {
    Topic<KitCustomTopic> topic = Topic.create("Kit Custom Trace", KitCustomTopic.class);
}
