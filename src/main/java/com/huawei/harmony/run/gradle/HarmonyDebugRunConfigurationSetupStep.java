/*
 * Creates default run configurations as each module of a project is set up. A module that passes
 * the filters in setUpModule gets a Harmony run configuration named after it, which is added and
 * selected. Once more than one module is accepted for debugging, a single 'Cross-Device'
 * configuration is added too. Both kinds get HarmonyBuildTask as their only before-run task and
 * are registered with the RunManager inside a submitted transaction rather than at once. The
 * existence checks read the RunManager's current lists, so an existing configuration for a module,
 * or any cross-device configuration, is left alone.
 */
package com.huawei.harmony.run.gradle;

import com.android.tools.idea.gradle.project.sync.setup.post.ModuleSetupStep;
import com.android.tools.idea.run.TargetSelectionMode;
import com.huawei.harmony.run.configuration.HarmonyCrossRunConfiguration;
import com.huawei.harmony.run.configuration.HarmonyCrossRunConfigurationType;
import com.huawei.harmony.run.configuration.HarmonyRunConfiguration;
import com.huawei.harmony.run.configuration.HarmonyRunConfigurationType;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.ProjectUtil;
import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyDebugRunConfigurationSetupStep extends ModuleSetupStep {
    /**
     * createRun Configuration
     *
     * @param module project module
     * @param indicator ProgressIndicator
     */
    @Override
    public void setUpModule(@NotNull Module module, @Nullable ProgressIndicator indicator) {
        if (module == null) {
            return;
        }
        // A module whose name equals the project's name is skipped, so it never gets a run
        // configuration.
        if (module.getProject().getName().equals(module.getName())) {
            return;
        }
        // Also stop when this module already has a Harmony run configuration or ProjectUtil
        // reports that the project cannot run it.
        if (runConfigurationExist(module) || !ProjectUtil.supportRun(module.getProject(), module)) {
            return;
        }
        // Get the RunManager for this project:
        Project project = module.getProject();
        RunManager runManager = RunManager.getInstance(project);

        // The module's own configuration comes first. The cross-device one follows only when at
        // least two modules are accepted and none exists yet: two accepted modules give one, a
        // single module gives none.
        createRunConfiguration(runManager, module);
        List<Module> modules = DebuggerUtils.getAcceptedModules(project);
        if (!crossDeviceConfigurationExist(project) && modules.size() > 1) {
            createCrossRunConfiguration(runManager, project);
        }
    }

    private void createRunConfiguration(RunManager runManager, Module module) {
        // Both the configuration and its display name use the module name, which is also what
        // runConfigurationExist matches on.
        RunnerAndConfigurationSettings settings = runManager.createConfiguration(module.getName(),
                HarmonyRunConfigurationType.class);
        settings.setName(module.getName());
        RunConfiguration tempConfiguration = settings.getConfiguration();
        if (tempConfiguration instanceof HarmonyRunConfiguration) {
            HarmonyRunConfiguration configuration = (HarmonyRunConfiguration) tempConfiguration;
            configuration.setModule(module);
            // Replacing the before-run list with just HarmonyBuildTask makes the Harmony build
            // step run before every launch of this configuration.
            ArrayList<BeforeRunTask<?>> beforeRunTasks = new ArrayList<>();
            beforeRunTasks.add(new HarmonyBuildTask());
            configuration.setBeforeRunTasks(beforeRunTasks);
            // Launch mode is stored as the string 'default_activity', and target selection shows
            // the device dialog at launch.
            configuration.MODE = "default_activity";
            configuration.getDeployTargetContext().setTargetSelectionMode(TargetSelectionMode.SHOW_DIALOG);

            // Adding and selecting run together in a submitted transaction, so the new
            // configuration is selected right after it is added; this may happen after setUpModule
            // returns.
            TransactionGuard.submitTransaction(module.getProject(), () -> {
                runManager.addConfiguration(settings);
                runManager.setSelectedConfiguration(settings);
            });
        }
    }

    private void createCrossRunConfiguration(RunManager runManager, Project project) {
        RunnerAndConfigurationSettings settings = runManager.createConfiguration("Cross-Device",
                HarmonyCrossRunConfigurationType.class);
        settings.setName("Cross-Device");
        RunConfiguration tempConfiguration = settings.getConfiguration();
        if (tempConfiguration instanceof HarmonyCrossRunConfiguration) {
            HarmonyCrossRunConfiguration configuration = (HarmonyCrossRunConfiguration) tempConfiguration;
            ArrayList<BeforeRunTask<?>> beforeRunTasks = new ArrayList<>();
            beforeRunTasks.add(new HarmonyBuildTask());
            configuration.setBeforeRunTasks(beforeRunTasks);

            TransactionGuard.submitTransaction(project, () -> {
                // The add can run later than the check in setUpModule, so several modules set up
                // in a row could each queue a cross-device configuration; checking again here
                // keeps it to one.
                if (!crossDeviceConfigurationExist(project)) {
                    runManager.addConfiguration(settings);
                }
            });
        }
    }

    // return true if there are a HarmonyRunConfiguration on module
    private boolean runConfigurationExist(Module module) {
        // Modules are compared by name, and a configuration whose module is unset never counts as
        // a match.
        List<RunConfiguration> configurations =
                RunManager.getInstance(module.getProject())
                        .getConfigurationsList(HarmonyRunConfigurationType.getInstance());
        for (RunConfiguration configuration : configurations) {
            if (configuration instanceof HarmonyRunConfiguration) {
                HarmonyRunConfiguration runConfiguration = (HarmonyRunConfiguration) configuration;
                Module configurationModule = runConfiguration.getConfigurationModule().getModule();
                if (configurationModule != null && configurationModule.getName().equals(module.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean crossDeviceConfigurationExist(Project project) {
        List<RunConfiguration> configurations =
                RunManager.getInstance(project)
                        .getConfigurationsList(HarmonyCrossRunConfigurationType.getInstance());
        // Any configuration of the cross-device type counts, whatever its name or settings.
        return configurations.size() > 0;
    }
}
