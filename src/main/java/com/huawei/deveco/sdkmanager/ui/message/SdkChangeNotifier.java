/*
 * Announces an SDK location change to the subscribers of the SDK change topic; the publisher is
 * synchronous, so listeners run before sendChangeMessage returns, and the path is passed on as
 * given.
 */
package com.huawei.deveco.sdkmanager.ui.message;

import com.huawei.deveco.common.message.sdk.SdkChangeListener;
import com.huawei.deveco.common.message.sdk.SdkChangeTopic;
import com.intellij.openapi.application.ApplicationManager;

public class SdkChangeNotifier {

    public static void sendChangeMessage(String sdkPath) {

        SdkChangeListener sdkInstallListener = ApplicationManager.getApplication().getMessageBus()
                .syncPublisher(SdkChangeTopic.SDK_CHANGE_TOPIC);
        sdkInstallListener.actionPerformed(sdkPath);
    }
}
