/*
 * Broadcasts Java SDK install and uninstall events synchronously on the application message bus.
 * It then reports whether the subscribers left the shared Context marked as successful.
 */
package com.huawei.deveco.sdkmanager.ui.message;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkJavaInstallListener;
import com.huawei.deveco.common.message.sdkmanager.SdkJavaUninstallListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

public class JavaChangeNotifier {

    private static final Logger LOGGER = Logger.getInstance(JavaChangeNotifier.class);

    public static boolean sendInstallMessage(String sdkPath) {
        // With no path it logs a warning and reports failure without publishing anything.
        if (sdkPath == null) {
            LOGGER.warn("The value of sdkPath is null when sending java install message");
            return false;
        }
        // The same Context is handed to the subscribers and read back afterwards, so the returned
        // flag reflects whatever they set on it.
        Context context = new Context(true);
        context.addParam("huawei.sdk.location", sdkPath);

        // syncPublisher runs the subscribers on this thread before actionPerformed returns, so
        // isSuccess below is read after they have run.
        SdkJavaInstallListener sdkInstallListener = ApplicationManager.getApplication().getMessageBus()
                .syncPublisher(SdkJavaInstallListener.TOPIC);
        sdkInstallListener.actionPerformed(context);

        return context.isSuccess();
    }

    public static boolean sendUninstallMessage(int apiVersion) {
        Context context = new Context(true);
        // Uninstall identifies the SDK by its API version instead of a path.
        context.addParam("apiVersion", apiVersion);

        SdkJavaUninstallListener sdkUninstallListener = ApplicationManager.getApplication().getMessageBus()
                .syncPublisher(SdkJavaUninstallListener.TOPIC);
        sdkUninstallListener.actionPerformed(context);

        return context.isSuccess();
    }

}
