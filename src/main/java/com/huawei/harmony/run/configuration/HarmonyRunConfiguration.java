/*
 * Builds the run state for a Harmony launch. doGetState checks the module and debug support, then
 * picks the target devices into deviceFuturesWrapper and hands them, with the two flags, to the
 * LaunchAppConfiguration singleton. It then builds launch options and a task provider, detaches an
 * older session and returns a HarmonyRunState. Devices come from ShowTargetProvider when the
 * module's only device type is "router", and from the Android deploy target context otherwise. The
 * flags isDeployMultiHap and isReinstall are stored as child elements by writeExternal and
 * restored by readExternal. A failed step yields null, so no launch starts.
 */
package com.huawei.harmony.run.configuration;

import com.alibaba.fastjson.JSONArray;
import com.android.tools.idea.run.AndroidAppRunConfigurationBase;
import com.android.tools.idea.run.DeviceFutures;
import com.android.tools.idea.run.LaunchOptions;
import com.android.tools.idea.run.ValidationError;
import com.android.tools.idea.run.editor.DeployTarget;
import com.android.tools.idea.run.editor.DeployTargetContext;
import com.android.tools.idea.run.editor.DeployTargetProvider;
import com.android.tools.idea.run.editor.DeployTargetState;
import com.android.tools.idea.stats.RunStats;
import com.google.common.base.Predicates;
import com.google.common.collect.Lists;
import com.huawei.harmony.run.HarmonyRunState;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.deployment.DeviceFuturesWrapper;
import com.huawei.harmony.run.deployment.ShowTargetProvider;
import com.huawei.harmony.run.editor.HarmonyRunConfigurationEditor;
import com.huawei.harmony.run.tasks.HarmonyLaunchTasksProvider;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.ProjectUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;

import java.util.List;

import org.jdom.Element;
import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.android.facet.AndroidFacetConfiguration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * provides run configuration for Harmony
 */
public class HarmonyRunConfiguration
        extends AndroidAppRunConfigurationBase
        implements RunConfigurationAware {
    /**
     * Stored as DEPLOY_MULTI_HAP and passed to LaunchAppConfiguration.init on each launch; false
     * until set or read back.
     */
    private boolean isDeployMultiHap = false;
    private boolean isReinstall = false;
    /**
     * Devices chosen by the latest doGetState call. It is reset to null at the start of that call
     * and stays null when selection is cancelled or no target is found, so getDeviceFutures()
     * returns null before any launch and after a failed one.
     */
    private DeviceFuturesWrapper deviceFuturesWrapper;

    public HarmonyRunConfiguration(Project project, ConfigurationFactory factory, String name) {
        super(project, factory);
    }

    public boolean getIsDeployMultiHap() {
        return isDeployMultiHap;
    }

    public boolean getIsReinstall() {
        return isReinstall;
    }

    public void setIsDeployMultiHap(Boolean isDeployMultiHap) {
        this.isDeployMultiHap = isDeployMultiHap;
    }

    public void setReinstall(Boolean isReinstall) {
        this.isReinstall = isReinstall;
    }

    /**
     * Returns null when the module is missing, when debugging is asked for on a module that does
     * not support it, or when no devices were chosen. The first two cases also show an error
     * notification.
     */
    @Nullable
    @Override
    @SuppressWarnings({"RedundantCast", "unchecked"})
    public RunProfileState doGetState(
            @NotNull Executor executor, @NotNull ExecutionEnvironment env,
            @NotNull RunStats stats) throws ExecutionException {
        Module module = getConfigurationModule().getModule();
        if (null != env) {
            if (null == module) {
                DebuggerUtils.notifyError("No module found. Please select a module.", env.getProject());
                return null;
            }

            boolean isDebugging = executor instanceof DefaultDebugExecutor;
            if (isDebugging && !DebuggerUtils.isDebugSupported(module)) {
                DebuggerUtils.notifyError("The current module does not support debugging.", env.getProject());
                return null;
            }

            // A fresh AndroidFacet over the module, with a default configuration, is used for both
            // device selection and task creation.
            AndroidFacet facet = new AndroidFacet(module, "DeployTargetProvider", new AndroidFacetConfiguration());
            // Cleared so the check below sees only this launch's result, not devices left from an
            // earlier run.
            deviceFuturesWrapper = null;
            getDeviceFutures(executor, facet, isDebugging, env);
            if (deviceFuturesWrapper == null) {
                return null;
            }
            // The shared singleton is set before the launch options and the task provider are
            // built, so those steps see this launch's module, flags and devices.
            LaunchAppConfiguration.getInstance().init(module, isDeployMultiHap, isReinstall, deviceFuturesWrapper,
                    getName(), env.getProject());
            LaunchOptions launchOptions = setLaunchOption(getLaunchOptions(), executor, env, stats);
            LaunchTasksProvider launchTasksProvider = createLaunchTaskProvider(launchOptions, env, facet);
            // Runs only after every check has passed, so a failed launch leaves an older session
            // attached.
            detachExistingProcess(executor, env, getUniqueID());
            return new HarmonyRunState(env, module, getConsoleProvider(), null, deviceFuturesWrapper,
                    launchTasksProvider);
        }
        return null;
    }

    /**
     * Fills deviceFuturesWrapper instead of returning it, and leaves it null when no deploy target
     * is available.
     */
    private void getDeviceFutures(Executor executor, AndroidFacet facet, boolean isDebugging,
            ExecutionEnvironment env) {
        JSONArray deviceTypeArray = ProjectUtil.getDeviceType(facet.getModule());
        // The Harmony prompt is used only when the device type list has exactly one entry and that
        // entry is "router". For example, ["router","phone"] or a null list goes through the
        // Android deploy target path.
        if (deviceTypeArray != null && deviceTypeArray.size() == 1 && deviceTypeArray.contains("router")) {
            ShowTargetProvider showTargetProvider = new ShowTargetProvider();
            deviceFuturesWrapper = showTargetProvider.showPrompt(facet);
        } else {
            DeployTarget deployTarget = getDeployTarget(executor, env, isDebugging, facet);
            if (deployTarget == null) {
                return;
            }
            DeployTargetContext context = getDeployTargetContext();
            DeployTargetState deployTargetState = context.getCurrentDeployTargetState();
            DeviceFutures deviceFutures =
                    deployTarget.getDevices(deployTargetState, facet, getDeviceCount(isDebugging), isDebugging,
                            hashCode());
            deviceFuturesWrapper = new DeviceFuturesWrapper(deviceFutures);
        }
    }

    @Nullable
    private DeployTarget getDeployTarget(@NotNull Executor executor, @NotNull ExecutionEnvironment env,
            boolean debug, @NotNull AndroidFacet facet) {
        DeployTargetProvider currentTargetProvider = getDeployTargetContext().getCurrentDeployTargetProvider();
        Project project = getProject();
        DeployTarget deployTarget;
        // When the provider must ask the user, a cancelled prompt gives null; otherwise the target
        // is taken from the project without a prompt.
        if (currentTargetProvider.requiresRuntimePrompt(project)) {
            deployTarget =
                    currentTargetProvider.showPrompt(executor, env, facet, getDeviceCount(debug), false,
                            getDeployTargetContext().getDeployTargetStates(), hashCode(),
                            com.android.tools.idea.run.LaunchCompatibilityCheckerImpl.create(facet, env, this));
            if (deployTarget == null) {
                return null;
            }
        } else {
            deployTarget = currentTargetProvider.getDeployTarget(project);
        }
        return deployTarget;
    }

    protected LaunchTasksProvider createLaunchTaskProvider(
            LaunchOptions launchOptions, ExecutionEnvironment env,
            AndroidFacet facet) {
        return new HarmonyLaunchTasksProvider(new HarmonyLaunchTasksProvider.RunConfigurationWrapper(this),
                launchOptions, env, facet);
    }

    /**
     * Always reports no errors, so validation never blocks a run.
     */
    @Override
    public List<ValidationError> validate(@Nullable Executor executor) {
        return Lists.newArrayList();
    }

    @Override
    @NotNull
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        super.getConfigurationEditor();

        Project project = getProject();
        HarmonyRunConfigurationEditor<HarmonyRunConfiguration> editor =
                new HarmonyRunConfigurationEditor<>(project, Predicates.alwaysFalse(), this);
        return editor;
    }

    /**
     * Reading stops at the first missing child. If DEPLOY_MULTI_HAP is absent,
     * REINSTALL_APPLICATION is not read even when present, and both flags keep their current
     * values.
     */
    @Override
    public void readExternal(@NotNull Element element) throws InvalidDataException {
        if (element == null) {
            return;
        }
        super.readExternal(element);
        Element mulHapEle = element.getChild("DEPLOY_MULTI_HAP");
        Element reinstallEle = element.getChild("REINSTALL_APPLICATION");

        if (mulHapEle == null) {
            return;
        }
        // Only the exact text "true" sets the flag; "TRUE" or "yes" give false.
        isDeployMultiHap = mulHapEle.getText().equals("true");

        if (reinstallEle == null) {
            return;
        }
        isReinstall = reinstallEle.getText().equals("true");
    }

    @Override
    public void writeExternal(@NotNull Element element) throws WriteExternalException {
        if (element == null) {
            return;
        }
        // Base class fields are written first, then both flags as "true" or "false", the form
        // readExternal compares against.
        super.writeExternal(element);
        element.addContent(new Element("DEPLOY_MULTI_HAP").setText(String.valueOf(isDeployMultiHap)));
        element.addContent(new Element("REINSTALL_APPLICATION").setText(String.valueOf(isReinstall)));
    }

    public DeviceFuturesWrapper getDeviceFutures() {
        return deviceFuturesWrapper;
    }
}
