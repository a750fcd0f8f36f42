/*
 * Registers the 'HarmonyOS-Build Make' before-run step, which runs a Gradle assemble before
 * Harmony and cross-device run configurations launch. createTask attaches an enabled task only to
 * those two configuration types. executeTask skips the build for fitness devices and otherwise
 * hands off to doExecuteTask. That method resolves the configuration's modules and asks
 * GradleModuleTasksProvider for the task list. It runs the list through DefaultGradleBuilder in
 * ASSEMBLE mode with an isDebug flag and, for Android-based configurations, stores the post-build
 * model the runner collected. A failed build and the two caught exceptions all give a false
 * result.
 */
package com.huawei.harmony.run.gradle;

import com.android.tools.idea.gradle.run.BeforeRunBuilder;
import com.android.tools.idea.gradle.run.DefaultGradleBuilder;
import com.android.tools.idea.gradle.run.GradleTaskRunner;
import com.android.tools.idea.gradle.run.OutputBuildAction;
import com.android.tools.idea.gradle.run.OutputBuildActionUtil;
import com.android.tools.idea.gradle.run.PostBuildModel;
import com.android.tools.idea.gradle.util.BuildMode;
import com.android.tools.idea.run.AndroidRunConfigurationBase;
import com.google.common.collect.Lists;
import com.huawei.harmony.run.configuration.HarmonyCrossRunConfiguration;
import com.huawei.harmony.run.configuration.HarmonyRunConfiguration;
import com.huawei.harmony.run.deployment.DeviceFuturesWrapper;
import com.huawei.harmony.run.tasks.HarmonyLaunchTasksProvider;
import com.huawei.harmony.utils.DeviceType;
import com.huawei.harmony.utils.ResourceUtils;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyBuildTaskProvider extends BeforeRunTaskProvider<HarmonyBuildTask> {
    /**
     * Key that identifies this task type to the platform; getId returns it.
     */
    public static final Key<HarmonyBuildTask> OBJECT_KEY = Key.create("Ohos.Build.BeforeRunTask");

    /**
     * Display name of the step, returned by getName.
     */
    public static final String TASK_NAME = "HarmonyOS-Build Make";

    /**
     * getId
     *
     * @return the task ID
     */
    @Override
    public Key<HarmonyBuildTask> getId() {
        return OBJECT_KEY;
    }

    /**
     * getName
     *
     * @return the task name
     */
    @Override
    public String getName() {
        return TASK_NAME;
    }

    @Override
    @Nullable
    public Icon getIcon() {
        return ResourceUtils.ARK_ICON_16;
    }

    /**
     * Every task gets the provider's own icon; the task argument is not consulted.
     */
    @Override
    @Nullable
    public Icon getTaskIcon(HarmonyBuildTask task) {
        return ResourceUtils.ARK_ICON_16;
    }

    /**
     * return whether this task provides a configuration UI
     *
     * @return true, if it is configurable
     */
    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public boolean canExecuteTask(@NotNull RunConfiguration configuration, @NotNull HarmonyBuildTask task) {
        // Defers entirely to the base rule; no Harmony-specific condition is added.
        return super.canExecuteTask(configuration, task);
    }

    /**
     * Create a Harmony build task related to the run configuration
     *
     * @param runConfiguration the run configuration
     * @return a Harmony Build task, or null if the task cannot be created.
     */
    @Override
    @Nullable
    public HarmonyBuildTask createTask(@NotNull RunConfiguration runConfiguration) {
        // Only Harmony run and cross-device run configurations receive a task, created already
        // enabled; any other type gets null, so no task of this kind is attached.
        if (runConfiguration instanceof HarmonyRunConfiguration) {
            HarmonyBuildTask harmonyBuildTask = new HarmonyBuildTask();
            harmonyBuildTask.setEnabled(true);
            return harmonyBuildTask;
        } else if (runConfiguration instanceof HarmonyCrossRunConfiguration) {
            HarmonyBuildTask harmonyBuildTask = new HarmonyBuildTask();
            harmonyBuildTask.setEnabled(true);
            return harmonyBuildTask;
        } else {
            return null;
        }
    }

    /**
     * perform task
     *
     * @param dataContext          the data context
     * @param runConfiguration     the run configuration
     * @param executionEnvironment the execution environment
     * @param harmonyBuildTask     the task
     * @return indicates whether or not task was performed
     */
    @Override
    public boolean executeTask(@NotNull DataContext dataContext, @NotNull RunConfiguration runConfiguration,
                               @NotNull ExecutionEnvironment executionEnvironment,
                               @NotNull HarmonyBuildTask harmonyBuildTask) {
        // Fitness devices skip the Gradle build and report success, so the launch continues
        // without building; cross-device configurations never take this shortcut.
        if (runConfiguration instanceof HarmonyRunConfiguration) {
            DeviceFuturesWrapper deviceFutures = ((HarmonyRunConfiguration) runConfiguration).getDeviceFutures();
            if (DeviceType.isFitnessDevice(deviceFutures)) {
                return true;
            }
        }
        return doExecuteTask(dataContext, runConfiguration, executionEnvironment, harmonyBuildTask);
    }

    private boolean doExecuteTask(@NotNull DataContext context, @NotNull RunConfiguration configuration,
                                  @NotNull ExecutionEnvironment env, @NotNull HarmonyBuildTask task) {
        List<String> cmdLineArgs = Lists.newArrayList();
        if (configuration == null) {
            return false;
        }
        HarmonyLaunchTasksProvider.RunConfigurationWrapper runConfigWrapper =
                new HarmonyLaunchTasksProvider.RunConfigurationWrapper(configuration);
        Module[] modules = runConfigWrapper.getModules();
        // With no modules there is nothing to assemble, so the step reports failure.
        if (modules == null || modules.length == 0) {
            return false;
        }
        GradleModuleTasksProvider gradleTasksProvider = new GradleModuleTasksProvider(modules);
        // The runner is given an output build action for the same modules, so after the build it
        // can hand back the project models read below.
        GradleTaskRunner.DefaultGradleTaskRunner runner = GradleTaskRunner.newRunner(env.getProject(), 
                OutputBuildActionUtil.create(Arrays.asList(modules)));
        // Passes the launch mode to Gradle: '-DisDebug=true' under the debug executor,
        // '-DisDebug=false' for any other executor.
        cmdLineArgs.add(String.format(Locale.ENGLISH, "-DisDebug=%s", (env.getExecutor() instanceof DefaultDebugExecutor)));
        BeforeRunBuilder builder = new DefaultGradleBuilder(gradleTasksProvider.getTasksFor(runConfigWrapper), 
                BuildMode.ASSEMBLE);
        try {
            boolean success = builder.build(runner, cmdLineArgs);
            // Only Android-based configurations hold an output model. It is set when the runner
            // returned post-build project models; otherwise the absence is only logged, and the
            // result is unchanged.
            if (configuration instanceof AndroidRunConfigurationBase) {
                Object model = runner.getModel();
                if (model != null && model instanceof OutputBuildAction.PostBuildProjectModels) {
                    ((AndroidRunConfigurationBase) configuration).setOutputModel(
                            new PostBuildModel((OutputBuildAction.PostBuildProjectModels) model));
                } else {
                    getLog().info("Couldn't get post build models.");
                }
            }
            getLog().info("Gradle invocation completed, success = " + success);
            return success;
        } catch (InvocationTargetException e) {
            getLog().info("Unexpected error while launching Gradle before run tasks.", e);
            return false;
        } catch (InterruptedException e) {
            getLog().info("Interrupted while launching Gradle before run tasks.");
            // Restores the interrupt flag, which catching the exception cleared, so code further
            // up the stack still sees the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Looks the logger up on each call instead of keeping it in a field.
     */
    private static Logger getLog() {
        return Logger.getInstance(HarmonyBuildTaskProvider.class);
    }
}
