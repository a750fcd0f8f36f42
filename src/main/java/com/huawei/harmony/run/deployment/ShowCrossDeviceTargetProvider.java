/*
 * Opens the multi-device target picker for the given modules, but only after the SDK's adb tool is
 * found for the project. It returns null if env is null, if the tool is missing (an error
 * notification is shown) or if the dialog is cancelled.
 */
package com.huawei.harmony.run.deployment;

import com.huawei.harmony.utils.DebuggerUtils;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;

import org.jetbrains.android.sdk.AndroidSdkUtils;
import org.jetbrains.annotations.NotNull;

public class ShowCrossDeviceTargetProvider {
    public CrossDeviceFuturesWithModule showPrompt(@NotNull ExecutionEnvironment env, List<Module> listModule) {
        if (env == null) {
            return null;
        }
        Project project = env.getProject();
        File adb = AndroidSdkUtils.getAdb(project);

        if (adb == null) {
            DebuggerUtils.notifyError("Unable to locate hdc", project);
            return null;
        }
        MultiDeviceDeployTargetPickerDialog dialog = new MultiDeviceDeployTargetPickerDialog(project, listModule);
        // showAndGet is true only when the user confirms, so a cancel yields null instead of a
        // partial selection.
        return dialog.showAndGet() ? dialog.getCrossDeviceFuturesWithModule() : null;
    }
}
