package com.huawei.deveco.common.message.npmconfig;

import com.intellij.util.messages.Topic;

/**
 * Application-level topic announcing a changed NpmConfig path.
 */
public interface NpmConfigChangeTopic {
    Topic<NpmConfigChangeListener> NPM_CONFIG_CHANGE_TOPIC = Topic.create("NpmConfig Change", NpmConfigChangeListener.class);
}
