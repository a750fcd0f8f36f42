/*
 * Builds the name under which a Harmony SDK for an API level is registered, and asks the
 * subscribers on the application message bus to create the SDK.
 */
package com.huawei.harmony.project.setup.util;

import com.huawei.deveco.common.message.build.ExternalLibrarySetupTopic;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class SdkUtil {
    @NotNull
    private static final Logger LOG = Logger.getInstance(SdkUtil.class);
    public static final String HARMONY_SDK_NAME = "SDK";
    private static final String API_VERSION = "API Version";

    public static String getSdkName(int compileSdkVersion) {
        // For example, compileSdkVersion 6 gives "SDK(API Version 6)". The same prefix constant
        // also serves as the SDK type name in lookups.
        return String.format(Locale.ENGLISH, "%1$s(%2$s %3$s)", HARMONY_SDK_NAME, API_VERSION, compileSdkVersion);
    }

    public static void createSdk() {
        // Subscribers to EXTERNAL_LIBRARY_TOPIC run synchronously on the calling thread; nothing
        // is returned to report success.
        ApplicationManager.getApplication().getMessageBus().syncPublisher(ExternalLibrarySetupTopic.EXTERNAL_LIBRARY_TOPIC).createSdk();
    }
}
