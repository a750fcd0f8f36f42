/*
 * Forwards a changed SDK path, normalized, to IdeSdk.updateSdkPathInLocalProperties with the
 * action key "updateSdk".
 */
package com.huawei.tools.idea.sdk;

import com.huawei.deveco.common.message.sdk.SdkChangeListener;

import java.nio.file.Paths;

public class SdkChangeListenerImpl implements SdkChangeListener {
    @Override
    public void actionPerformed(String sdkPath) {
        IdeSdk.getInstance().updateSdkPathInLocalProperties(Paths.get(sdkPath).normalize().toFile(), "updateSdk");
    }
}
