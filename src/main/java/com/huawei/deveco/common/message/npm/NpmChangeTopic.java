package com.huawei.deveco.common.message.npm;

import com.intellij.util.messages.Topic;

/**
 * Application-level topic announcing a changed Npm path.
 */
public interface NpmChangeTopic {
    Topic<NpmChangeListener> NPM_CHANGE_TOPIC = Topic.create("Npm Change", NpmChangeListener.class);
}
