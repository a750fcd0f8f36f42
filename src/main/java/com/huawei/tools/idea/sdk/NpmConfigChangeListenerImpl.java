/*
 * Forwards a changed npm configuration path, normalized, to IdeSdk.updateSdkPathInLocalProperties
 * with the action key "updateNpmConfig".
 */
package com.huawei.tools.idea.sdk;

import com.huawei.deveco.common.message.npmconfig.NpmConfigChangeListener;

import java.nio.file.Paths;

public class NpmConfigChangeListenerImpl implements NpmConfigChangeListener {
    @Override
    public void actionPerformed(String npmConfigPath) {
        IdeSdk.getInstance().updateSdkPathInLocalProperties(Paths.get(npmConfigPath).normalize().toFile(),
            "updateNpmConfig");
    }
}
