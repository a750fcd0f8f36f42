/*
 * Forwards a changed npm path, normalized, to IdeSdk.updateSdkPathInLocalProperties with the
 * action key "updateNpm".
 */
package com.huawei.tools.idea.sdk;

import com.huawei.deveco.common.message.npm.NpmChangeListener;

import java.nio.file.Paths;

public class NpmChangeListenerImpl implements NpmChangeListener {
    @Override
    public void actionPerformed(String npmPath) {
        IdeSdk.getInstance().updateSdkPathInLocalProperties(Paths.get(npmPath).normalize().toFile(), "updateNpm");
    }
}
