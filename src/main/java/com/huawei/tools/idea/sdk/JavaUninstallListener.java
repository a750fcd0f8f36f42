/*
 * Handles a Java component uninstall notification by turning the apiVersion parameter into an SDK
 * name and removing that entry from the JDK table.
 */
package com.huawei.tools.idea.sdk;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkJavaUninstallListener;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Map;

public class JavaUninstallListener implements SdkJavaUninstallListener {

    private static final Logger LOGGER = Logger.getInstance(JavaUninstallListener.class);

    @Override
    public void actionPerformed(Context context) {
        LOGGER.info("receive java uninstall notification");

        Map<String, Object> paramMap = context.getParams();
        // Empty parameters end the handling without marking the context as failed.
        if (paramMap.isEmpty()) {
            return;
        }

        Object value = paramMap.get("apiVersion");
        if (value == null) {
            context.setSuccess(false);
            LOGGER.warn("apiVersion is null");
            return;
        }

        String apiVersion = value.toString();
        // The name is built in the same way as when the entry was added, so "7" finds "SDK(API
        // Version 7)".
        String sdkName = IdeHarmonySdk.getSdkName(apiVersion);
        IdeHarmonySdk.getInstance().removeSdkByName(sdkName);
    }
}
