package com.huawei.deveco.common.message.nodejs;

import com.intellij.util.messages.Topic;

/**
 * Application-level topic announcing a changed NodeJs path.
 */
public interface NodeJsChangeTopic {
    Topic<NodeJsChangeListener> NODEJS_CHANGE_TOPIC = Topic.create("NodeJs Change", NodeJsChangeListener.class);
}
