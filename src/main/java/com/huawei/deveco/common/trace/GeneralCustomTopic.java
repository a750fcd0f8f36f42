package com.huawei.deveco.common.trace;

import com.intellij.util.messages.Topic;

/**
 * Application-level telemetry topic for general IDE records. The more specific topics extend it,
 * so TraceUtil publishes on any of them the same way.
 */
public interface GeneralCustomTopic {
    Topic<GeneralCustomTopic> topic = Topic.create("General Custom Trace", GeneralCustomTopic.class);

    void trace(TraceDataBean data);
}
