package com.huawei.deveco.common.message.editor;

import com.intellij.util.messages.Topic;

/**
 * Project-level topics of the editor: module config changes and JS SDK changes.
 */
public interface ConfigChangeTopic {
    Topic<ConfigChangeListener> CONFIG_CHANGE_TOPIC = Topic.create("Config Change", ConfigChangeListener.class);

    Topic<SdkJsChangedListener> SDK_JS_CHANGE_TOPIC = Topic.create("SDK JS Change", SdkJsChangedListener.class);
}
