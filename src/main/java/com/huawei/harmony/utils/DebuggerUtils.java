/*
 * Static helpers that decide whether the chosen debugger suits the module and device being
 * launched, and show an error notification when it does not. They also read a device's type over
 * adb, list the modules a run configuration may use, and read cells from nested vectors.
 * match(provider) takes the debugger from a HarmonyLaunchTasksProvider and passes it to
 * match(debugger). That method checks the module kind through matchModule and the device through
 * matchDevice, which runs getDeviceType and maps the result with DeviceType. Both checks get the
 * project for their notifications from the shared LaunchAppConfiguration instance.
 */
package com.huawei.harmony.utils;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.TimeoutException;
import com.android.tools.idea.gradle.project.facet.java.JavaFacet;
import com.android.tools.idea.run.AndroidAppRunConfigurationBase;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.huawei.harmony.run.HarmonyAutoDebugger;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.ace.JsDebugger;
import com.huawei.harmony.run.tasks.HarmonyLaunchTasksProvider;
import com.huawei.harmony.run.tasks.LaunchTasksProvider;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility class to offer debugger-related functionalities.
 */
public class DebuggerUtils {
    /**
     * Shared by the notification link action and getDeviceType, which log failures as warnings
     * instead of throwing them.
     */
    private static final Logger LOG = Logger.getInstance(DebuggerUtils.class);

    /**
     * Private constructor: every member is static, so no instance is created outside the class.
     */
    private DebuggerUtils() {
        super();
    }

    /**
     * Returns whether to support debug.
     *
     * @param module 模块
     */
    public static boolean isDebugSupported(Module module) {
        // A module without a Harmony facet is treated as not debuggable.
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        if (harmonyFacet == null) {
            return false;
        }
        // The DEBUGGABLE property must be non-null, and the comparison is exact and
        // case-sensitive, so "True" or "TRUE" gives false.
        String supportDebug = harmonyFacet.getFacetProperties().DEBUGGABLE;
        return supportDebug.equals("true");
    }

    /**
     * For an auto debugger, the resolved internal debugger decides when there is one; otherwise
     * the configured debugger itself is tested. Providers of any other type give false.
     */
    public static boolean isJsDebugger(LaunchTasksProvider launchTasksProvider) {
        if (launchTasksProvider instanceof HarmonyLaunchTasksProvider) {
            HarmonyLaunchTasksProvider harmonyProvider = (HarmonyLaunchTasksProvider) launchTasksProvider;
            AndroidDebugger<?> debugger = harmonyProvider.getDebugger();
            if (debugger instanceof HarmonyAutoDebugger) {
                AndroidDebugger<?> internalDebugger = ((HarmonyAutoDebugger) debugger).getInternalDebugger();
                if (internalDebugger != null) {
                    return internalDebugger instanceof JsDebugger;
                }
            }
            return debugger instanceof JsDebugger;
        }
        return false;
    }

    /**
     * Needs both a Native or Dual debugger and a native project. An auto debugger that has no
     * internal debugger gives false.
     */
    public static boolean isNativeDebugger(LaunchTasksProvider launchTasksProvider, Project project) {
        if (launchTasksProvider instanceof HarmonyLaunchTasksProvider) {
            HarmonyLaunchTasksProvider harmonyProvider = (HarmonyLaunchTasksProvider) launchTasksProvider;
            AndroidDebugger<?> debugger = harmonyProvider.getDebugger();
            if (debugger instanceof HarmonyAutoDebugger) {
                debugger = ((HarmonyAutoDebugger) debugger).getInternalDebugger();
            }
            if (debugger != null) {
                return isNativeDebugger(debugger) && ProjectUtil.isNativeProject(project);
            }
        }
        return false;
    }

    /**
     * Matches only the exact ids "Native" and "Dual"; any other id, including a different case, is
     * not native.
     */
    public static boolean isNativeDebugger(AndroidDebugger<?> debugger) {
        String debuggerId = debugger.getId();
        return debuggerId.equals("Native") || debuggerId.equals("Dual");
    }

    /**
     * Only Harmony providers can match; callers see any other provider as a mismatch.
     */
    public static boolean match(LaunchTasksProvider myLaunchTasksProvider, Module module, IDevice device) {
        if (myLaunchTasksProvider instanceof HarmonyLaunchTasksProvider) {
            HarmonyLaunchTasksProvider launchTasksProvider = (HarmonyLaunchTasksProvider) myLaunchTasksProvider;
            AndroidDebugger<?> debugger = launchTasksProvider.getDebugger();
            return match(debugger, module, device);
        }
        return false;
    }

    /**
     * For an auto debugger, only the device check runs, on the internal debugger, and the module
     * check is skipped; an auto debugger with no internal debugger is accepted. Any other debugger
     * must pass both checks. Because && short-circuits, a module failure means no shell command is
     * sent to the device and at most one notification is shown.
     */
    public static boolean match(AndroidDebugger<?> debugger, Module module, IDevice device) {
        if (debugger instanceof HarmonyAutoDebugger) {
            AndroidDebugger internalDebugger = ((HarmonyAutoDebugger) debugger).getInternalDebugger();
            if (internalDebugger != null) {
                return matchDevice(internalDebugger, device);
            }
            return true;
        }
        return matchModule(debugger, module, device) && matchDevice(debugger, device);
    }

    public static boolean matchModule(AndroidDebugger<?> debugger, Module module, IDevice device) {
        // The module must have an entry in the per-module launch info map, because its project is
        // read from that entry.
        final Project project = LaunchAppConfiguration.getInstance().getModuleLaunchAppInfoMap()
                .get(module).getProject();
        // A Js debugger needs an Ace module on this device, and a Native or Dual debugger needs a
        // native module. Each failure shows its own notification and returns false.
        if (debugger instanceof JsDebugger && !ProjectUtil.isAceModule(module, device)) {
            notifyError("The current module doesn't support Js Debugger. Please select another Debugger.", project);
            return false;
        }
        if (isNativeDebugger(debugger) && !ProjectUtil.isNativeModule(module)) {
            notifyError("The current module doesn't support Native/Dual Debugger. Please select another Debugger.",
                    project);
            return false;
        }
        return true;
    }

    /**
     * Only a Js debugger is restricted here. A null type, meaning the query failed, is accepted.
     * Example: "car" maps to CAR, whose supportJsDebug is false, so an error is shown;
     * "unauthorized" or unknown text maps to PHONE, which supports Js debugging, so the check
     * passes.
     */
    private static boolean matchDevice(AndroidDebugger<?> debugger, IDevice device) {
        final String deviceType = DebuggerUtils.getDeviceType(device);
        if (debugger instanceof JsDebugger && deviceType != null) {
            if (!DeviceType.getDeviceType(deviceType).isSupportJsDebug()) {
                Project project = null;
                // The project used for the notification comes from the device-to-module map in
                // cross-process launches, and from the single launch info otherwise.
                if (LaunchAppConfiguration.getInstance().isCrossProcess()) {
                    project = LaunchAppConfiguration.getInstance().getDeviceModuleMap().get(device)
                            .getProject();
                } else {
                    project = LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo().getProject();
                }
                notifyError("This device type does not support the JS debug type. Select another debug type.", project);
                return false;
            }
        }
        return true;
    }

    /**
     * Uses "HarmonyOS Launch" as both the notification group id and the title.
     */
    public static void notifyError(String content, Project project) {
        Notifications.Bus.notify(new Notification("HarmonyOS Launch",
                "HarmonyOS Launch", content, NotificationType.ERROR), project);
    }

    /**
     * The title also serves as the group id, and link is the action's label. url is a key that is
     * turned into an address only when the user clicks the action, not when the notification is
     * built.
     */
    public static void notifyError(String title, String content, String link,
                                   final String url, Project project) {
        Notification notification = new Notification(title, title, content, NotificationType.ERROR);
        notification.addAction(new NotificationAction(link) {
            @Override
            public void actionPerformed(@NotNull AnActionEvent anActionEvent,
                                        @NotNull Notification notification) {
                try {
                    URL showDetailsUrl = new URL(HelpUrlPathServiceImpl.getInstance().getGrsUrlPath(url));
                    BrowserUtil.browse(showDetailsUrl);
                } catch (MalformedURLException e) {
                    LOG.warn(e.getMessage());
                }
                // Expiring after the click lets the action be used only once.
                notification.expire();
            }
        });
        Notifications.Bus.notify(notification, project);
    }

    /**
     * Method to getDeviceType DeviceType by querying devices param.
     *
     * @param device param of IDevice.
     * @return deviceType
     */
    @Nullable
    public static String getDeviceType(@NotNull IDevice device) {
        // Queries hw_sc.build.os.devicetype first and falls back to ro.build.ohos.devicetype. An
        // adb rejection returns "unauthorized" at once and skips any fallback.
        if (device == null) {
            return null;
        }
        boolean isError = false;
        // One receiver serves both commands, so the second command only replaces the stored value
        // when its first line is non-empty.
        DeviceTypeReceiver receiver = new DeviceTypeReceiver();
        try {
            device.executeShellCommand("getprop hw_sc.build.os.devicetype", receiver);
        } catch (TimeoutException | AdbCommandRejectedException | ShellCommandUnresponsiveException | IOException e) {
            if (e instanceof AdbCommandRejectedException) {
                LOG.warn("Device has not been authorized.");
                return "unauthorized";
            }
            LOG.warn(e.toString());
            isError = true;
        }
        // The fallback runs when the first command failed or left the slot empty, which happens
        // when its first output line was empty or missing.
        if (receiver.getDeviceType().get()[0] == null || isError) {
            try {
                device.executeShellCommand("getprop ro.build.ohos.devicetype", receiver);
            } catch (TimeoutException | AdbCommandRejectedException | ShellCommandUnresponsiveException | IOException e) {
                if (e instanceof AdbCommandRejectedException) {
                    LOG.warn("Device has not been authorized.");
                    return "unauthorized";
                }
                LOG.warn(e.toString());
                return null;
            }
        }
        // Null when neither command produced a non-empty first line.
        return receiver.getDeviceType().get()[0];
    }

    /**
     * Checks to see if the passed module is indeed able to be added to the
     * configuration. Criteria:
     * <ul>
     * <li>is not named like the project.
     * <li>supports running in the passed project.
     * <li>has a Java facet.
     * </ul>
     */
    public static boolean isModuleAccepted(Project project, Module module) {
        // The null tests come first, so getName is never called on a null project or module.
        return (module != null && project != null
                && !project.getName().equals(module.getName())
                && ProjectUtil.supportRun(project, module)
                && JavaFacet.getInstance(module) != null);
    }

    /**
     * Retrieves all the accepted modules.
     *
     * @return list of {@link Module}s the user may select.
     */
    public static List<Module> getAcceptedModules(Project project) {
        // Keeps the order given by ModuleManager. The list is empty when no module qualifies.
        Module[] modules = ModuleManager.getInstance(project).getModules();
        List<Module> list = new ArrayList<>();
        for (Module module : modules) {
            if (isModuleAccepted(project, module)) {
                list.add(module);
            }
        }
        return list;
    }

    /**
     * Returns null when nothing is selected or when the selection is not an
     * AndroidAppRunConfigurationBase.
     */
    @Nullable
    public static Module getSelectedModule(Project project) {
        RunManager runManager = RunManager.getInstance(project);
        RunnerAndConfigurationSettings settings = runManager.getSelectedConfiguration();
        if (settings == null) {
            return null;
        }

        RunConfiguration configuration = settings.getConfiguration();
        Module module = null;

        if (configuration instanceof AndroidAppRunConfigurationBase) {
            AndroidAppRunConfigurationBase androidRunConfiguration = ((AndroidAppRunConfigurationBase) configuration);
            // Casting through Object lets the compiler accept the conversion, but at run time the
            // object must be a JavaRunConfigurationModule or a ClassCastException is thrown.
            module = ((JavaRunConfigurationModule) (Object) androidRunConfiguration.getConfigurationModule())
                    .getModule();
        }
        return module;
    }

    /**
     * Same lookup as the overload below, with null as the fallback.
     */
    @Nullable
    public static <T> T getData(Vector<Vector<Object>> data, int rowIndex, int columnIndex) {
        return getData(data, rowIndex, columnIndex, null);
    }

    /**
     * Only upper bounds are checked. Example: with 2 rows, rowIndex 2 returns the default. With a
     * 3-cell row, columnIndex 1 holding null also returns the default.
     */
    @Nullable
    public static <T> T getData(Vector<Vector<Object>> data, int rowIndex, int columnIndex, @Nullable T defaultValue) {
        if (rowIndex >= data.size()) {
            return defaultValue;
        }
        if (columnIndex >= data.get(rowIndex).size()) {
            return defaultValue;
        }
        // The cast is unchecked, so a wrong T only fails as a ClassCastException where the caller
        // assigns the result.
        @SuppressWarnings("unchecked") final T value = (T) data.get(rowIndex).get(columnIndex);
        return value == null ? defaultValue : value;
    }
}
