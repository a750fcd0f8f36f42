/*
 * Forwards a changed Node.js path, normalized, to IdeSdk.updateSdkPathInLocalProperties with the
 * action key "updateNodeJs".
 */
package com.huawei.tools.idea.sdk;

import com.huawei.deveco.common.message.nodejs.NodeJsChangeListener;

import java.nio.file.Paths;

public class NodeJsChangeListenerImpl implements NodeJsChangeListener {
    @Override
    public void actionPerformed(String path) {
        IdeSdk.getInstance().updateSdkPathInLocalProperties(Paths.get(path).normalize().toFile(),
            "updateNodeJs");
    }
}
