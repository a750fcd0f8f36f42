package com.huawei.deveco.common.message.editor;

import com.intellij.openapi.project.Project;

/**
 * Subscriber of ConfigChangeTopic.SDK_JS_CHANGE_TOPIC: the JS SDK of the project changed.
 */
public interface SdkJsChangedListener {
    void sdkJsChanged(Project project);
}
