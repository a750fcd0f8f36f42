package com.huawei.deveco.common.message.build;

import com.intellij.util.messages.Topic;

/**
 * Application-level topic asking the subscribers to set up the external library SDK.
 */
public interface ExternalLibrarySetupTopic {
    Topic<ExternalLibrarySetupListener> EXTERNAL_LIBRARY_TOPIC =
            Topic.create("External Library Setup", ExternalLibrarySetupListener.class);
}
