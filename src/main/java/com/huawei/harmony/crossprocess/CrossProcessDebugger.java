/*
 * Defines a Java debugger variant, identified and shown as "Cross-Device", whose connect step
 * builds a ConnectCrossProcessJavaDebuggerTask for the launched application IDs and module. When
 * the module's Gradle model reports one of the two test-orchestrator execution strategies, that
 * task is wrapped in a reattaching connector from the orchestrator utilities. Otherwise the plain
 * task is returned.
 */
package com.huawei.harmony.crossprocess;

import com.android.builder.model.TestOptions;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.gradle.project.model.AndroidModuleModel;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.editor.AndroidJavaDebugger;
import com.android.tools.idea.run.tasks.ConnectJavaDebuggerTask;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.testartifacts.instrumented.orchestrator.OrchestratorUtilsKt;
import com.intellij.execution.runners.ExecutionEnvironment;

import java.util.Optional;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 跨端调试CrossDebugger
 */
public class CrossProcessDebugger extends AndroidJavaDebugger {
    /**
     * The same string is both the stable identifier and the name shown in the UI.
     */
    private static final String ID = "Cross-Device";

    @NotNull
    @Override
    public String getId() {
        return ID;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return ID;
    }

    /**
     * Gets the task used to connect the debugger.
     *
     * @param facet         the Android module that is launching a debug session
     * @param state         the settings for this debugger
     */
    @Override
    public DebugConnectorTask getConnectDebuggerTask(@NotNull ExecutionEnvironment env,
                                                     @Nullable AndroidVersion version,
                                                     @NotNull Set<String> applicationIds,
                                                     @NotNull AndroidFacet facet,
                                                     @NotNull AndroidDebuggerState state,
                                                     @NotNull String runConfigTypeId) {
        // No task is returned without an execution environment, since the project passed to the
        // task is read from it.
        if (env == null) {
            return null;
        }
        // The boolean argument is true only when the facet configuration's project type equals 4;
        // the task also receives this debugger, the project and the module.
        ConnectJavaDebuggerTask baseConnector =
                new ConnectCrossProcessJavaDebuggerTask(
                        applicationIds, this, env.getProject(), facet.getConfiguration().getProjectType() == 4, facet.getModule());

        // Orchestrator executions get a reattaching debug connector.
        Optional<TestOptions.Execution> executionType = Optional.ofNullable(AndroidModuleModel.get(facet))
                .map(AndroidModuleModel::getTestExecutionStrategy);
        // If the facet has no Gradle model, or the model has no test execution strategy, the
        // Optional is empty and the base connector is returned unchanged.
        if(executionType.isPresent()) {
            TestOptions.Execution type = executionType.get();
            // Only the two orchestrator strategies wrap the connector; any other strategy falls
            // through to the final return.
            switch (type) {
                case ANDROID_TEST_ORCHESTRATOR:
                case ANDROIDX_TEST_ORCHESTRATOR:
                    return OrchestratorUtilsKt.createReattachingDebugConnectorTask(baseConnector, type);
            }
        }

        return baseConnector;
    }
}
