package com.huawei.deveco.common.message.previewer;

import com.intellij.util.messages.Topic;

/**
 * Topic sent before the previewer SDK is updated or removed.
 */
public interface PreviewChangeTopic {
    Topic<PreviewerSdkUpdateListener> PREVIEWER_SDK_UPDATE_TOPIC =
            Topic.create("Previewer SDK Update", PreviewerSdkUpdateListener.class);
}
