/*
 * Declares a message-bus topic whose listeners receive both kinds of smart-assist trace bean
 * through overloaded trace methods.
 */
package com.huawei.deveco.trace;

import com.intellij.util.messages.Topic;

public interface SmartAssistTraceTopic {

    Topic<SmartAssistTraceTopic> SMART_ASSISTANT_TOPIC = Topic.create("Smart Assistant Trace Topic", SmartAssistTraceTopic.class);

    void trace(SmartAssistTraceBean bean);
    void trace(SmartAssistUsageTraceBean bean);
}
