package com.huawei.deveco.common.message.editor;

import com.google.gson.JsonArray;

/**
 * Subscriber of ConfigChangeTopic.CONFIG_CHANGE_TOPIC: gets the modules' config messages.
 */
public interface ConfigChangeListener {
    void configChanged(JsonArray object);
}
