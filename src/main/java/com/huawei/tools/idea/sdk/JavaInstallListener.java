/*
 * Handles a Java component install notification by reading the SDK location from the context
 * parameters and rebuilding the IDE's SDK entries through IdeHarmonySdk.createHwSdk.
 */
package com.huawei.tools.idea.sdk;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkJavaInstallListener;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.util.Map;

public class JavaInstallListener implements SdkJavaInstallListener {

    private static final Logger LOGGER = Logger.getInstance(JavaInstallListener.class);

    @Override
    public void actionPerformed(Context context) {
        LOGGER.info("receive java install notification");

        Map<String, Object> paramMap = context.getParams();
        // Empty parameters end the handling without marking the context as failed.
        if (paramMap.isEmpty()) {
            return;
        }

        Object sdkPath = paramMap.get("huawei.sdk.location");
        if (sdkPath == null) {
            context.setSuccess(false);
            LOGGER.warn("SdkPath is null");
            return;
        }

        String path = sdkPath.toString();
        // createHwSdk may queue its work, and success is never set here.
        IdeHarmonySdk.getInstance().createHwSdk(new File(path));
    }
}
