package com.huawei.deveco.common.message.build;

/**
 * Subscriber of ExternalLibrarySetupTopic: creates the external library SDK.
 */
public interface ExternalLibrarySetupListener {
    void createSdk();
}
