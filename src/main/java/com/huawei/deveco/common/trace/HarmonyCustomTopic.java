package com.huawei.deveco.common.trace;

import com.intellij.util.messages.Topic;

/**
 * Application-level telemetry topic for the HarmonyOS tools (build, run, debug, previewer, SDK).
 */
public interface HarmonyCustomTopic extends GeneralCustomTopic {
    Topic<HarmonyCustomTopic> topic = Topic.create("Harmony Custom Trace", HarmonyCustomTopic.class);
}
