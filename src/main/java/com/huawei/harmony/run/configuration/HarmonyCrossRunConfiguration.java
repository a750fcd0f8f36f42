/*
 * Cross-device run and debug configuration that, when launched, asks for device targets for
 * runnable modules and builds one launch task provider per module. doGetState drives the flow:
 * collect the accepted modules, narrow them to debug-capable ones when debugging, prompt for
 * targets, and feed the selection into the shared LaunchAppConfiguration singleton. It then reads
 * that singleton's module map back through getAndroidFacet to create the providers, so init must
 * run before getAndroidFacet. Deploy is always enabled in the launch options, and
 * checkConfiguration and validate accept every setting.
 */
package com.huawei.harmony.run.configuration;

import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.LaunchOptions;
import com.android.tools.idea.run.PreferGradleMake;
import com.android.tools.idea.run.ValidationError;
import com.android.tools.idea.stats.RunStats;
import com.google.common.collect.Lists;
import com.huawei.harmony.run.HarmonyCrossRunState;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.deployment.CrossDeviceFuturesWithModule;
import com.huawei.harmony.run.deployment.ShowCrossDeviceTargetProvider;
import com.huawei.harmony.run.editor.HarmonyCrossRunConfigurationEditor;
import com.huawei.harmony.run.editor.HarmonyDebuggerContext;
import com.huawei.harmony.run.tasks.HarmonyLaunchTasksProvider;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.huawei.harmony.utils.DebuggerUtils;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.android.facet.AndroidFacetConfiguration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The cross-device run/debugging configuration.
 *
 */
public class HarmonyCrossRunConfiguration extends CrossModulesBasedConfiguration<Module, Element> implements PreferGradleMake, RunConfigurationAware {
    /**
     * Kept from the constructor so getModules can query modules for this project.
     */
    private Project myProject;
    private boolean isDeployMultiHap = false;
    private boolean isReinstall = false;
    /**
     * Overwritten by every doGetState call with the latest target selection; a null or empty
     * selection stops the launch.
     */
    private CrossDeviceFuturesWithModule myDeviceFutures;

    private HarmonyDebuggerContext myHarmonyDebuggerContext = new HarmonyDebuggerContext("Auto");

    public HarmonyCrossRunConfiguration(Project project, ConfigurationFactory factory) {
        super(project, factory);
        myProject = project;
    }

    public boolean getIsReinstall() {
        return isReinstall;
    }

    /**
     * Takes a boxed Boolean and unboxes it on assignment, so passing null throws
     * NullPointerException.
     */
    public void setReinstall(Boolean isReinstall) {
        this.isReinstall = isReinstall;
    }

    @Nullable
    @Override
    public RunProfileState doGetState(@NotNull Executor executor, @NotNull ExecutionEnvironment env, @NotNull RunStats stats) {
        LaunchOptions launchOptions;

        // Build launch options
        launchOptions = setLaunchOption(this.getLaunchOptions(), executor, env, stats);
        if (env == null) {
            return null;
        }

        // An empty list means no module can be launched; the user is notified and no state is
        // returned.
        List<Module> listModules = DebuggerUtils.getAcceptedModules(env.getProject());
        if (listModules.size() == 0) {
            DebuggerUtils.notifyError("The module is missing or no module is runnable.", env.getProject());
            return null;
        }

        // Only the default debug executor counts as debugging; every other executor follows the
        // run path with all accepted modules.
        boolean isDebugging = executor instanceof DefaultDebugExecutor;
        ShowCrossDeviceTargetProvider showCrossDeviceTargetProvider = new ShowCrossDeviceTargetProvider();
        if (isDebugging) {
            // While debugging, the prompt is offered only modules that DebuggerUtils reports as
            // debug-supported; if none qualify it receives an empty list.
            List<Module> debugModules = listModules.stream().filter(module -> {
                return DebuggerUtils.isDebugSupported(module);
            }).collect(Collectors.toList());
            myDeviceFutures = showCrossDeviceTargetProvider.showPrompt(env, debugModules);
        } else {
            myDeviceFutures = showCrossDeviceTargetProvider.showPrompt(env, listModules);
        }
        // A dismissed or empty selection returns null without an error notification.
        if (myDeviceFutures == null || myDeviceFutures.size() == 0) {
            return null;
        }

        // Has to come before getAndroidFacet, which builds its module set from the map this
        // singleton holds after init.
        LaunchAppConfiguration.getInstance().init(isDeployMultiHap, isReinstall, myDeviceFutures, this.getName(), env.getProject());

        Map<Module, AndroidFacet> moduleAndroidFacetMap = getAndroidFacet();
        Map<Module, LaunchTasksProvider> moduleLaunchTasksProviderMap = new HashMap<>();
        Set<Map.Entry<Module, AndroidFacet>> entries = moduleAndroidFacetMap.entrySet();
        for (Map.Entry<Module, AndroidFacet> entry : entries) {
            Module module = entry.getKey();
            AndroidFacet androidFacet = entry.getValue();
            // Every provider shares the same launch options and environment and wraps this
            // configuration; only the facet differs per module.
            LaunchTasksProvider launchTasksProvider = new HarmonyLaunchTasksProvider(new HarmonyLaunchTasksProvider.RunConfigurationWrapper(this), launchOptions, env, androidFacet);
            moduleLaunchTasksProviderMap.put(module, launchTasksProvider);
        }
        // Runs after all providers are built and before the run state is created, keyed by this
        // configuration's unique ID.
        detachExistingProcess(executor, env, this.getUniqueID());

        return new HarmonyCrossRunState(env, getConsoleProvider(), myDeviceFutures, moduleLaunchTasksProviderMap);
    }

    @Override
    public void checkConfiguration() throws RuntimeConfigurationException {
    }

    @NotNull
    @Override
    public Module[] getModules() {
        // Recomputed from DebuggerUtils on each call, independent of the last target selection.
        return DebuggerUtils.getAcceptedModules(myProject).toArray(new Module[0]);
    }

    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        return new HarmonyCrossRunConfigurationEditor<>(this.getProject(), this);
    }

    protected LaunchOptions.Builder getLaunchOptions() {
        // Deploy is on by default; subclasses can override this to start from a different builder.
        return LaunchOptions.builder().setDeploy(true);
    }

    protected ConsoleProvider getConsoleProvider() {
        // Each call creates a new console from the project's builder and attaches it to the
        // process handler only when the builder returns one.
        return new ConsoleProvider() {
            @NotNull
            @Override
            public ConsoleView createAndAttach(@NotNull Disposable parent, @NotNull ProcessHandler handler, @NotNull Executor executor) throws ExecutionException {
                Project project = HarmonyCrossRunConfiguration.this.getProject();
                TextConsoleBuilder builder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
                ConsoleView console = builder.getConsole();
                if (console != null) {
                    console.attachToProcess(handler);
                }

                return console;
            }
        };
    }

    public List<ValidationError> validate(@Nullable Executor executor) {
        // A fresh empty list, so validation never reports an error.
        return Lists.newArrayList();
    }

    @Nullable
    @Override
    public String suggestedName() {
        // No separator is inserted: a configuration named "App" suggests "Cross-DeviceApp".
        return "Cross-Device" + this.getName();
    }

    @Override
    public boolean isGeneratedName() {
        return false;
    }

    public HarmonyDebuggerContext getHarmonyDebuggerContext() {
        return myHarmonyDebuggerContext;
    }

    /**
     * Returns a new map on every call, built from whichever modules the singleton holds at that
     * moment; each module gets a fresh AndroidFacet named "DeployTargetProvider" with a default
     * configuration. If init has not run yet, the map is empty.
     */
    public Map<Module, AndroidFacet> getAndroidFacet() {
        Map<Module, AndroidFacet> moduleAndroidFacetMap = new HashMap<>();
        Set<Module> modules = LaunchAppConfiguration.getInstance().getModuleLaunchAppInfoMap().keySet();
        for (Module module : modules) {
            moduleAndroidFacetMap.put(module, new AndroidFacet(module, "DeployTargetProvider", new AndroidFacetConfiguration()));
        }

        return moduleAndroidFacetMap;
    }
}
