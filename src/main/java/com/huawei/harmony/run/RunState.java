/*
 * Stops a debug session still running under the same run configuration before a module is launched
 * again. validRunState reads the module's run configuration name from LaunchAppConfiguration, so
 * that singleton must already hold an entry for the module. It then scans every run content
 * descriptor in the project.
 */
package com.huawei.harmony.run;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.module.Module;
import com.intellij.ui.content.Content;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RunState {

    /**
     * this interface is used to check whether the runState is valid.
     * rule: stop the debug process.
     *
     * @param env datas for running
     * @param module module being launched
     */
    protected void validRunState(@NotNull ExecutionEnvironment env, @NotNull Module module) {
        // Guards against a null environment even though the parameter is annotated as not null.
        if (env == null) {
            return;
        }
        RunContentManager runContentManager = RunContentManager.getInstance(env.getProject());
        List<RunContentDescriptor> descriptors = new ArrayList<>();
        if (runContentManager != null) {
            descriptors = runContentManager.getAllDescriptors();
        }
        // Nothing needs stopping when no run content is open.
        if (descriptors.size() < 1) {
            return;
        }
        String displayName = LaunchAppConfiguration.getInstance().getModuleLaunchAppInfoMap().get(module).getRunConfigName();
        for (RunContentDescriptor descriptor : descriptors) {
            ProcessHandler handler = descriptor.getProcessHandler();
            Content content = descriptor.getAttachedContent();
            if (handler == null || content == null) {
                continue;
            }
            // Matches by display name, so any open tab with the configuration's name qualifies. It
            // is stopped only if it is the debug window and its process is still alive.
            if (displayName.equals(descriptor.getDisplayName())) {
                if ("debugging.DebugWindow"
                        .equals(content.getHelpId())
                        && !handler.isProcessTerminated()) {
                    // The message goes to that session's console before its process is destroyed.
                    handler.notifyTextAvailable("Stop the debug process first.", ProcessOutputType.STDOUT);
                    handler.destroyProcess();
                }
            }
        }
    }
}
