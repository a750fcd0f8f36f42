/*
 * Supplies the launch steps for a Harmony run: a HAP deploy task followed by the application
 * launch task, plus a debugger connect task in debug mode. Launch and debug settings come from
 * RunConfigurationWrapper. The wrapper holds either a single-module or a cross-device run
 * configuration and forwards each call to the one it holds, chosen by its mySingle flag. The
 * package to debug is looked up per module in the shared LaunchAppConfiguration map.
 */
package com.huawei.harmony.run.tasks;

import com.android.ddmlib.IDevice;
import com.android.sdklib.AndroidVersion;
import com.android.tools.idea.run.AndroidLaunchTasksProvider;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.LaunchOptions;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.run.util.LaunchStatus;
import com.google.common.collect.Lists;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.LaunchAppInfo;
import com.huawei.harmony.run.configuration.HarmonyCrossRunConfiguration;
import com.huawei.harmony.run.configuration.HarmonyRunConfiguration;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationModule;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * HarmonyLaunchTasksProvider
 */
public class HarmonyLaunchTasksProvider implements LaunchTasksProvider {
    /**
     * Source of the application launch task, the debugger context and the configuration type.
     */
    private final RunConfigurationWrapper myRunConfigWrapper;

    private final LaunchOptions myLaunchOptions;

    private final ExecutionEnvironment myEnv;

    private final AndroidFacet myFacet;

    private final Project myProject;

    /**
     * HarmonyLaunchTasksProvider
     *
     * @param runConfig runConfig
     * @param launchOptions launchOptions
     * @param env env
     * @param facet facet
     */
    public HarmonyLaunchTasksProvider(RunConfigurationWrapper runConfig, LaunchOptions launchOptions,
                                      ExecutionEnvironment env, AndroidFacet facet) {
        myRunConfigWrapper = runConfig;
        myLaunchOptions = launchOptions;
        myEnv = env;
        myFacet = facet;
        myProject = env.getProject();
    }

    @Override
    public List<LaunchTask> getTasks(@NotNull IDevice device, @NotNull LaunchStatus launchStatus,
                                     @NotNull ConsolePrinter consolePrinter)
            throws ExecutionException {
        // Deploy tasks come first so the HAP is installed before the launch task runs; the list is
        // the same whatever device is passed.
        List<LaunchTask> launchTasks = Lists.newArrayList();

        launchTasks.addAll(getDeployTasks());
        LaunchTask appLaunchTask = myRunConfigWrapper.getApplicationLaunchTask(myProject, myLaunchOptions, this);
        launchTasks.add(appLaunchTask);

        return launchTasks;
    }

    /**
     * Always holds one DeployHapTask built from the project and launch options.
     */
    private List<LaunchTask> getDeployTasks() {
        List<LaunchTask> tasks = new ArrayList<>();
        tasks.add(new DeployHapTask(myProject, myLaunchOptions));
        return tasks;
    }

    @Nullable
    @Override
    public DebugConnectorTask getConnectDebuggerTask(@NotNull LaunchStatus launchStatus,
                                                     @Nullable AndroidVersion androidVersion, Module module) {
        // No debugger task outside debug mode; further down, null is also returned when the module
        // has no launch info, no debugger is set, or the debugger has no state.
        if (!myLaunchOptions.isDebug()) {
            return null;
        }

        // Logs under AndroidLaunchTasksProvider's logger category, not this class's.
        Logger logger = Logger.getInstance(AndroidLaunchTasksProvider.class);

        // Ends up holding exactly one id, the package name of the given module.
        Set<String> packageIds = new HashSet<>();

        Map<Module, LaunchAppInfo> moduleLaunchAppInfoMap =
                LaunchAppConfiguration.getInstance().getModuleLaunchAppInfoMap();
        LaunchAppInfo launchAppInfo = moduleLaunchAppInfoMap.get(module);
        if (launchAppInfo == null) {
            logger.warn("Unable to find the launch app info for the module.");
            return null;
        }
        packageIds.add(launchAppInfo.getPackageName());

        AndroidDebuggerContext androidDebuggerContext = myRunConfigWrapper.getAndroidDebuggerContext();
        AndroidDebugger debugger = androidDebuggerContext.getAndroidDebugger();
        if (debugger == null) {
            logger.warn("Unable to find the matching debugger.");
            return null;
        }

        logger.info(String.format(Locale.ENGLISH, "Using debugger: %s", debugger.getId()));
        AndroidDebuggerState debuggerState = androidDebuggerContext.getAndroidDebuggerState();
        if (debuggerState != null) {
            // Passes the one-package set, the stored facet and the wrapped configuration's type id
            // to the debugger.
            return debugger.getConnectDebuggerTask(myEnv, androidVersion, packageIds, myFacet, debuggerState,
                    myRunConfigWrapper.getType().getId());
        }

        return null;
    }

    /**
     * Get debug processor
     *
     * @return AndroidDebugger
     */
    public AndroidDebugger getDebugger() {
        AndroidDebuggerContext androidDebuggerContext = myRunConfigWrapper.getAndroidDebuggerContext();
        return androidDebuggerContext.getAndroidDebugger();
    }

    @Override
    public boolean createsNewProcess() {
        // Each launch starts a new process.
        return true;
    }

    @Override
    public boolean isTest() {
        return false;
    }

    @Override
    public boolean monitorRemoteProcess() {
        // Always true, because the wrapper returns true for both kinds of configuration.
        return myRunConfigWrapper.monitorRemoteProcess();
    }

/**
 * RunConfigurationWrapper
 *
 */
    public static class RunConfigurationWrapper {
        private static final Logger LOG = Logger.getInstance(RunConfigurationWrapper.class);

        private HarmonyRunConfiguration myRunConfig;

        private HarmonyCrossRunConfiguration myCrossRunConfig;

        /**
         * True when wrapping a HarmonyRunConfiguration; each getter uses it to choose between
         * myRunConfig and myCrossRunConfig, and a known configuration sets only one of the two.
         */
        private boolean mySingle;

        /**
         * Single harmony running configuration
         *
         * @param runConfig runConfig
         */
        public RunConfigurationWrapper(HarmonyRunConfiguration runConfig) {
            myRunConfig = runConfig;
            mySingle = true;
        }

        /**
         * Cross harmony running configuration
         *
         * @param runConfig runConfig
         */
        public RunConfigurationWrapper(HarmonyCrossRunConfiguration runConfig) {
            myCrossRunConfig = runConfig;
            mySingle = false;
        }

        /**
         * RunConfigurationWrapper
         *
         * @param runConfig runConfig
         */
        public RunConfigurationWrapper(RunConfiguration runConfig) {
            // A run configuration of neither kind only logs a warning, leaving both configurations
            // unset and mySingle false.
            if (runConfig instanceof HarmonyRunConfiguration) {
                myRunConfig = (HarmonyRunConfiguration) runConfig;
                mySingle = true;
            } else if (runConfig instanceof HarmonyCrossRunConfiguration) {
                myCrossRunConfig = (HarmonyCrossRunConfiguration) runConfig;
                mySingle = false;
            } else {
                LOG.warn("Unknown running configuration.");
            }
        }

        public LaunchTask getApplicationLaunchTask(Project project,
                                            LaunchOptions launchOptions,
                                            LaunchTasksProvider launchTasksProvider) {
            return mySingle
                    ? myRunConfig.getApplicationLaunchTask(project, launchOptions, launchTasksProvider)
                    : myCrossRunConfig.getApplicationLaunchTask(project, launchOptions, launchTasksProvider);
        }

        public AndroidDebuggerContext getAndroidDebuggerContext() {
            return mySingle
                    ? myRunConfig.getAndroidDebuggerContext()
                    : myCrossRunConfig.getHarmonyDebuggerContext();
        }

        public ConfigurationType getType() {
            return mySingle
                    ? myRunConfig.getType()
                    : myCrossRunConfig.getType();
        }

        public boolean monitorRemoteProcess() {
            return true;
        }

        /**
         * A cross-device run always counts as deploying multiple HAPs.
         */
        public boolean getIsDeployMultiHap() {
            return mySingle
                    ? myRunConfig.getIsDeployMultiHap()
                    : true;
        }

        /**
         * Cross runs have no single configuration module, so they get null here.
         */
        public RunConfigurationModule getConfigurationModule() {
            return mySingle
                    ? myRunConfig.getConfigurationModule()
                    : null;
        }

        public Module[] getModules() {
            return mySingle
                    ? myRunConfig.getModules()
                    : myCrossRunConfig.getModules();
        }
    }
}
