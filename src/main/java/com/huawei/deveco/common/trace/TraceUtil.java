package com.huawei.deveco.common.trace;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.messages.Topic;

/**
 * Publishes telemetry records on the application message bus; whoever uploads them subscribes to
 * the topic.
 */
public final class TraceUtil {
    private TraceUtil() {
    }

    public static void trace(TraceDataBean data, Topic<? extends GeneralCustomTopic> topic) {
        ApplicationManager.getApplication().getMessageBus().syncPublisher(topic).trace(data);
    }
}
