// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run.editor;

import com.android.tools.idea.run.LaunchCompatibilityChecker;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

import org.jetbrains.android.facet.AndroidFacet;

import java.util.Map;

public abstract class DeployTargetProvider {
    public abstract String getId();

    public DeployTargetState createState() {
        return new DeployTargetState();
    }

    public boolean requiresRuntimePrompt(Project project) {
        return false;
    }

    public DeployTarget showPrompt(Executor executor, ExecutionEnvironment env, AndroidFacet facet,
            boolean multipleDevices, boolean androidTests, Map<String, DeployTargetState> deployTargetStates, int runConfigId,
            LaunchCompatibilityChecker compatibilityChecker) {
        return getDeployTarget(env.getProject());
    }

    public abstract DeployTarget getDeployTarget(Project project);
}
