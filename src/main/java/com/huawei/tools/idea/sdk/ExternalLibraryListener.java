/*
 * Forwards the external library setup callback to the shared IdeSdk instance so it creates the
 * SDK.
 */
package com.huawei.tools.idea.sdk;

import com.huawei.deveco.common.message.build.ExternalLibrarySetupListener;

public class ExternalLibraryListener implements ExternalLibrarySetupListener {

    @Override
    public void createSdk() {
        IdeSdk.getInstance().createSdk();
    }
}
