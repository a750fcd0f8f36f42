/*
 * On task completion, sends the Java install message for the SDK path given at construction. It
 * does so only when that path is non-empty and equals the location stored under
 * "huawei.sdk.location". The send runs on a pooled thread, so statusChanged returns without
 * waiting, and the result is only logged.
 */
package com.huawei.deveco.sdkmanager.ui.task.listener;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.TaskState;
import com.huawei.deveco.sdkmanager.core.task.TaskStateChangeListener;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.ui.message.JavaChangeNotifier;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;

public class JavaInstallListener implements TaskStateChangeListener {
    private final String sdkPath;

    public JavaInstallListener(String sdkPath) {
        this.sdkPath = sdkPath;
    }

    @Override
    public void statusChanged(TaskState state, ComponentTask context, Progress progress) {
        if (!TaskState.COMPLETE.equals(state)) {
            return;
        }

        PropertiesComponent propertiesComponent = PropertiesComponent.getInstance();
        // The empty default means an unset location never equals a non-empty sdkPath, so nothing
        // is sent in that case.
        String oldSdkPath = propertiesComponent.getValue("huawei.sdk.location", "");
        if (StringUtil.isEmpty(sdkPath) || !oldSdkPath.equals(sdkPath)) {
            return;
        }

        // Progress is written from the pooled thread, possibly after statusChanged has already
        // returned.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            progress.info("Notifying Install java");
            boolean isSuccess = JavaChangeNotifier.sendInstallMessage(sdkPath);
            if (isSuccess) {
                progress.debug("Notify 'Install java' success.");
            } else {
                progress.warn("Failed to notify 'Install java'.");
            }
        });
    }
}
