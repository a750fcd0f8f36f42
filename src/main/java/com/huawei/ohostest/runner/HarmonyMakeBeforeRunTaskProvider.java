/*
 * Runs a Gradle build before Harmony instrumented test configurations and JUnit configurations
 * start. createTask attaches a HarmonyBuildTask only to those configurations. executeTask then
 * records run statistics around doExecuteTask, which resolves the modules, passes an isDebug
 * property and runs the builder from createBuilder. createBuilder uses GradleModuleTasksProvider
 * to pick the configuration module's assemble and OhosTest tasks for instrumented runs, or the
 * unit-test task list built with COMPILE_JAVA otherwise. After the build, post-build models are
 * handed to the configuration when both the runner's model and the configuration support it.
 */
package com.huawei.ohostest.runner;

import com.android.tools.idea.gradle.project.GradleProjectInfo;
import com.android.tools.idea.gradle.project.build.invoker.TestCompileType;
import com.android.tools.idea.gradle.run.BeforeRunBuilder;
import com.android.tools.idea.gradle.run.DefaultGradleBuilder;
import com.android.tools.idea.gradle.run.GradleTaskRunner;
import com.android.tools.idea.gradle.run.OutputBuildAction;
import com.android.tools.idea.gradle.run.PostBuildModel;
import com.android.tools.idea.gradle.util.BuildMode;
import com.android.tools.idea.run.AndroidRunConfigurationBase;
import com.android.tools.idea.stats.RunStats;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.huawei.harmony.run.gradle.HarmonyBuildTaskProvider;
import com.huawei.harmony.utils.ResourceUtils;
import com.huawei.ohostest.testartifacts.instrumented.HarmonyTestRunConfiguration;
import com.huawei.ohostest.testartifacts.junit.HarmonyJUnitConfiguration;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.ModuleRunProfile;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyMakeBeforeRunTaskProvider extends BeforeRunTaskProvider<HarmonyBuildTask> {
    private  static final Logger LOG = Logger.getInstance(HarmonyBuildTaskProvider.class);
    /**
     * HarmonyBuildTask passes this key to its superclass, and that key links each created task
     * back to this provider.
     */
    public static final Key ID = Key.create("HarmonyTest.Build.BeforeRunTask");
    public static final String TASK_NAME = "HarmonyTest-Build Make";
    @NotNull private final GradleProjectInfo myGradleProjectInfo;

    public HarmonyMakeBeforeRunTaskProvider(@NotNull Project project) {
        super();
        myGradleProjectInfo = GradleProjectInfo.getInstance(project);
    }

    @Override
    public Key getId() {
        return ID;
    }

    @Override
    public String getName() {
        return TASK_NAME;
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return ResourceUtils.ARK_ICON_16;
    }

    @Override
    @Nullable
    public Icon getTaskIcon(HarmonyBuildTask task) {
        return ResourceUtils.ARK_ICON_16;
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public boolean canExecuteTask(@NotNull RunConfiguration configuration, @NotNull HarmonyBuildTask task) {
        return super.canExecuteTask(configuration, task);
    }

    @Override
    public boolean executeTask(
            @NotNull DataContext dataContext,
            @NotNull RunConfiguration runConfiguration,
            @NotNull ExecutionEnvironment executionEnvironment,
            @NotNull HarmonyBuildTask harmonyBuildTask) {
        RunStats stats = RunStats.from(executionEnvironment);

        try {
            stats.beginBeforeRunTasks();
            return doExecuteTask(dataContext, runConfiguration, executionEnvironment);
        } finally {
            // Ending the statistics in finally keeps begin and end paired even when the build
            // throws.
            stats.endBeforeRunTasks();
        }
    }
    @Override
    @Nullable
    public HarmonyBuildTask createTask(@NotNull RunConfiguration runConfiguration) {
        // Any other configuration gets null, so no build step is added for it.
        if (runConfiguration instanceof HarmonyTestRunConfiguration || isUnitTestConfiguration(runConfiguration)) {
            HarmonyBuildTask harmonyBuildTask = new HarmonyBuildTask();
            harmonyBuildTask.setEnabled(true);
            return harmonyBuildTask;
        }
        return null;
    }

    private static boolean isUnitTestConfiguration(@NotNull RunConfiguration runConfiguration) {

        return runConfiguration instanceof JUnitConfiguration;
    }



    @NotNull
    private Module[] getModules(@Nullable DataContext context, @Nullable RunConfiguration configuration) {
        Module[] modules;
        // A HarmonyJUnitConfiguration supplies its modules to compile. Other module-based
        // configurations give their own modules, and anything else falls back to the modules
        // selected in the data context.
        if (configuration instanceof ModuleRunProfile) {
            if (configuration instanceof HarmonyJUnitConfiguration) {
                modules = ((HarmonyJUnitConfiguration)configuration).getModulesToCompile();
            } else {
                modules = ((ModuleRunProfile)configuration).getModules();
            }
        } else {
            modules = myGradleProjectInfo.getModulesToBuildFromSelection(context);
        }
        return modules;
    }

    private boolean doExecuteTask(DataContext context, RunConfiguration configuration, ExecutionEnvironment env) {
        // With no configuration there is nothing to build, and false reports the before-run step
        // as failed.
        if (configuration == null) {
            return false;
        }

        List<String> cmdLineArgs = Lists.newArrayList();
        Module[] modules = getModules(context, configuration);
        if (modules != null && modules.length != 0) {
            // Passes whether the launch uses the debug executor, giving "-DisDebug=true" under
            // Debug and "-DisDebug=false" under a plain Run.
            cmdLineArgs.add((String.format(Locale.ENGLISH, "-DisDebug=%s", env.getExecutor() instanceof DefaultDebugExecutor)));
            BeforeRunBuilder builder = createBuilder(modules, configuration);
            GradleTaskRunner.DefaultGradleTaskRunner runner = GradleTaskRunner.newRunner(env.getProject(), null);

            try {
                boolean success = builder.build(runner, cmdLineArgs);
                Object model = runner.getModel();
                // Post-build models are stored only when the runner produced
                // PostBuildProjectModels and the configuration is an AndroidRunConfigurationBase.
                // Otherwise the build result still stands, and only a log line is written.
                if (model instanceof OutputBuildAction.PostBuildProjectModels && configuration instanceof AndroidRunConfigurationBase) {
                    ((AndroidRunConfigurationBase)configuration).setOutputModel(new PostBuildModel((OutputBuildAction.PostBuildProjectModels)model));
                } else {
                    LOG.info("Couldn't get post build models.");
                }

                LOG.info(String.format(Locale.ROOT, "Gradle invocation complete, success: %s", success));
                return success;
            } catch (InvocationTargetException e) {
                LOG.error("Unexpected error while launching gradle before run tasks", e);
                return false;
            } catch (InterruptedException e) {
                LOG.error("Interrupted while launching gradle before run tasks");
                // Restores the interrupt flag so callers further up the stack can still see the
                // interruption.
                Thread.currentThread().interrupt();
                return false;
            }
        } else {
            // An empty module list also fails the step, without starting Gradle.
            return false;
        }
    }

    @NotNull
    private static BeforeRunBuilder createBuilder(@NotNull Module[] modules, @NotNull RunConfiguration configuration) {
        if (modules != null && modules.length != 0) {
            GradleModuleTasksProvider gradleTasksProvider = new GradleModuleTasksProvider(modules);
            // ASSEMBLE is the default. The unit-test branch switches to COMPILE_JAVA, which also
            // selects the task names of Java modules.
            BuildMode requestedBuildMode = BuildMode.ASSEMBLE;
            TestCompileType testCompileType = TestCompileType.get(configuration.getType().getId());
            // The instrumented branch is taken only when the configuration is not a
            // JUnitConfiguration and its type id does not map to unit tests.
            if (!(configuration instanceof JUnitConfiguration) && testCompileType != TestCompileType.UNIT_TESTS) {
                // The cast assumes such a configuration is a HarmonyTestRunConfiguration, which
                // matches createTask attaching this task only to that class or to
                // JUnitConfiguration. Tasks come from the configuration module alone, not from the
                // module array.
                ListMultimap<Path, String> tasks = gradleTasksProvider.getTasksFor(((HarmonyTestRunConfiguration)configuration).getConfigurationModule().getModule());
                return new DefaultGradleBuilder(tasks, requestedBuildMode);
            } else {
                requestedBuildMode = BuildMode.COMPILE_JAVA;
                ListMultimap<Path, String> tasks = gradleTasksProvider.getUnitTestTasks(requestedBuildMode);
                return new DefaultGradleBuilder(tasks, requestedBuildMode);
            }
        } else {
            // doExecuteTask checks the array before calling, so this branch covers only direct
            // calls with no modules.
            throw new IllegalStateException("Unable to determine list of modules to build");
        }
    }
}
