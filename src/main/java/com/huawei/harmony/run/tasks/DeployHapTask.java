/*
 * Deploys the app's HAP packages to a device in a fixed order. It force-stops the package and
 * uninstalls it unless the launch info asks for a reinstall. It then pushes one or more HAP files
 * into a fresh /sdcard directory named from a random UUID, runs "bm install" on that directory and
 * removes it. In multi-HAP mode every HAP that PathUtil finds for the device's package name is
 * pushed. In single mode getSingleHapName picks one HAP from ParseJson's parallel device and path
 * lists, returning either a name, null or one of several fixed message strings that pushSingleHap
 * checks for. Each step reads the per-device LaunchAppInfo from the LaunchAppConfiguration
 * singleton again rather than passing it along.
 */
package com.huawei.harmony.run.tasks;

import com.alibaba.fastjson.JSONArray;
import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.SyncException;
import com.android.ddmlib.TimeoutException;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.LaunchOptions;
import com.android.tools.idea.run.util.LaunchStatus;
import com.huawei.harmony.run.LaunchAppConfiguration;
import com.huawei.harmony.run.LaunchAppInfo;
import com.huawei.harmony.run.ParseJson;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.DeviceType;
import com.huawei.harmony.utils.PathUtil;
import com.huawei.harmony.utils.ProjectUtil;
import com.huawei.harmony.utils.TraceUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeployHapTask implements LaunchTask {
    private static final Logger LOG = Logger.getInstance(DeployHapTask.class);

    private static final String DEPLOY_HAP = "DEPLOY_HAP";

    private Project myProject;
    private LaunchOptions launchOptions;

    public DeployHapTask(Project project, LaunchOptions launchOptions) {
        this.myProject = project;
        this.launchOptions = launchOptions;
    }

    @NotNull
    @Override
    public String getId() {
        return DEPLOY_HAP;
    }

    @NotNull
    @Override
    public String getDescription() {
        return "Deploying HAP";
    }


    @Override
    public int getDuration() {
        return 20;
    }

    @Override
    public boolean perform(@NotNull IDevice device, @NotNull LaunchStatus launchStatus,
                           @NotNull ConsolePrinter consolePrinter) {
        LOG.info("Starting to execute the deployment task.");
        // The stop result is only logged; deployment goes on even if the stop command fails.
        forceStopHap(device, launchStatus, consolePrinter);

        LaunchAppInfo launchAppInfo = LaunchAppConfiguration.getInstance().getLaunchAppInfo(device);

        // Without the reinstall flag the old package is removed first and installHap later omits
        // "-r". The uninstall result is ignored.
        if (!launchAppInfo.isReinstall()) {
            uninstallHap(device, launchStatus, consolePrinter);
        }

        // A UUID string is 36 characters with four hyphens, so the directory name is 32 hex
        // characters, which makes each deployment use its own directory.
        String tempDir = UUID.randomUUID().toString().replace("-", "");
        if (launchAppInfo.isDeployMultiHap()) {
            // The && short-circuits, so installHap runs only after every push succeeded.
            return pushMultiHap(device, launchStatus, consolePrinter, tempDir, launchAppInfo) &&
                    installHap(device, launchStatus, consolePrinter, tempDir);
        }

        return pushSingleHap(device, consolePrinter, tempDir, launchAppInfo) &&
                installHap(device, launchStatus, consolePrinter, tempDir);
    }

    private boolean installHap(@NotNull IDevice device, @NotNull LaunchStatus launchStatus,
                               @NotNull ConsolePrinter printer, String tempDir) {
        // The trailing slash hands bm the whole directory, so every HAP pushed into it is
        // installed together.
        String remotePath = "/sdcard/" + tempDir + "/";
        String command;
        LaunchAppInfo launchAppInfo = LaunchAppConfiguration.getInstance().getLaunchAppInfo(device);
        if (!launchAppInfo.isReinstall()) {
            command = String.format(Locale.ENGLISH, "bm install -p %s", remotePath);
        } else {
            command = String.format(Locale.ENGLISH, "bm install -r -p %s", remotePath);
        }
        LOG.info(String.format(Locale.ENGLISH, "Starting to install to %s.", remotePath));
        boolean isSuccess = executeShellCommand(myProject, device, command, printer, launchStatus);
        LOG.info(String.format(Locale.ENGLISH, "Ending install with result: %b", isSuccess));

        // The directory is removed whether or not the install succeeded. The removal result is
        // only logged, and the method returns the install result alone.
        String removeDir = "/sdcard/" + tempDir;
        String rmCmd = String.format(Locale.ENGLISH, "rm -rf %s", removeDir);
        LOG.info(String.format(Locale.ENGLISH, "Removing temporary directory %s", removeDir));
        boolean removed = executeShellCommand(myProject, device, rmCmd, printer, launchStatus);
        LOG.info(String.format(Locale.ENGLISH, "Ending remove temp directory with result: %b", removed));
        return isSuccess;
    }

    private boolean pushMultiHap(@NotNull IDevice device, @NotNull LaunchStatus launchStatus,
                                 @NotNull ConsolePrinter printer, String tempDir, LaunchAppInfo launchAppInfo) {
        LOG.info("Starting push multiple hap");
        // These checks match getSingleHapName's early returns, so both modes report a missing or
        // unauthorized device with the same messages.
        String deviceType = DebuggerUtils.getDeviceType(device);
        if (deviceType == null) {
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Unable to identify the device type."));
            }
            return false;
        }
        if ("unauthorized".equals(deviceType)) {
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Device has not been authorized."));
            }
            return false;
        }
        String pkgName = mapperDeviceTypeToPkgName(deviceType);
        String projectPath = myProject.getBasePath();
        String buildVariant = launchAppInfo.getBuildVariant();
        // HAPs are searched under the project base path for the build variant and the package name
        // mapped from the device type.
        String[] hapsName = PathUtil.getAllHapName(projectPath, buildVariant, pkgName);
        if (hapsName.length == 0) {
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Build failed. %s",
                        "The local package does not exist."));
            }
            return false;
        }
        long startPushMultiHap = System.currentTimeMillis();
        // All HAPs go into the same temp directory under their own file names. The loop stops at
        // the first failed push.
        for (String hapName : hapsName) {
            String localPath = PathUtil.getProjHapPath(projectPath, buildVariant, pkgName, hapName);
            String remotePath = "/sdcard/" + tempDir + "/" + hapName;
            if (!pushHap(device, localPath, remotePath, printer)) {
                // Earlier pushes may already have written files into the temp directory.
                String rmCmd = String.format(Locale.ENGLISH, "rm -rf %s", "/sdcard/" + tempDir);
                executeShellCommand(myProject, device, rmCmd, printer, launchStatus);
                return false;
            }
        }
        // Elapsed milliseconds cover only the pushes, not the checks before them.
        TraceUtils.tracePushMultiHap(hapsName, System.currentTimeMillis() - startPushMultiHap);
        LOG.info("Ending push multiple hap successfully");
        return true;
    }

    /**
     * Maps the device type reported by the device to the package-name segment used in build paths.
     */
    private String mapperDeviceTypeToPkgName(String deviceTypeName) {
        // A watch, or an unknown type, becomes "wearable" only if the single-module launch info's
        // module declares "wearable" among its device types; otherwise it stays "watch".
        if (deviceTypeName == null || deviceTypeName.equals("watch")) {
            JSONArray deviceTypes = ProjectUtil.getDeviceType(LaunchAppConfiguration.getInstance().
                    getSingleModuleLaunchAppInfo().getModule());
            for (int i = 0; i < deviceTypes.size(); i++) {
                if (deviceTypes.get(i).equals("wearable")) {
                    return "wearable";
                }
            }
            return "watch";
        }
        // Any other type name is resolved through the DeviceType enum and its value() string.
        DeviceType deviceType = DeviceType.getDeviceType(deviceTypeName);
        return deviceType.value();
    }

    private boolean pushSingleHap(@NotNull IDevice device, @NotNull ConsolePrinter printer,
                                  String tempDir, LaunchAppInfo launchAppInfo) {
        // The anchors require the whole name to consist of letters, digits, dots, hyphens,
        // underscores and spaces. For example, "entry-default.hap" passes, while "../entry.hap"
        // fails because of "/".
        Pattern processCommandPattern = Pattern.compile("^[\\.\\-\\_ 0-9a-zA-Z]+$");
        String hapName = getSingleHapName(device, launchAppInfo);
        if (hapName == null) {
            LOG.warn("Hap name is empty.");
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "This device type does not match the module profile."));
            }
            return false;
        }
        // The fixed messages from getSingleHapName contain only letters, spaces and dots, so they
        // pass this check and reach the comparisons below.
        if (!processCommandPattern.matcher(hapName).find()) {
            // the message is invalid hap file name.
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Invalid HAP file name."));
            }
            return false;
        }
        if (hapName.equals("Unable to identify the device type.")) {
            LOG.warn("Unable to identify the device.");
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Unable to identify the device type."));
            }
            return false;
        } else if (hapName.equals("unauthorized")) {
            LOG.warn("The device is not authorized.");
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Device has not been authorized."));
            }
            return false;
        } else if (hapName.equals("The local package does not exist.")) {
            LOG.warn("The local package does not exist.");
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Build failed. %s",
                        "The local package does not exist."));
            }
            return false;
        }
        String buildPath = launchAppInfo.getBuildPath();
        // The single HAP is taken from the launch info's build path, not from the project base
        // path used in multi-HAP mode.
        String localPath = PathUtil.getHapPath(buildPath, hapName);
        String remotePath = "/sdcard/" + tempDir + "/" + hapName;
        LOG.info(String.format(Locale.ENGLISH, "Starting to push %s to %s.", localPath, remotePath));
        long startPushSingleHap = System.currentTimeMillis();
        if (pushHap(device, localPath, remotePath, printer)) {
            TraceUtils.tracePushSingleHap(hapName, System.currentTimeMillis() - startPushSingleHap);
            return true;
        }
        return false;
    }

    private boolean pushHap(@NotNull IDevice device, String localPath, String remotePath,
                            @NotNull ConsolePrinter printer) {
        if (device == null) {
            return false;
        }
        if (printer != null) {
            // Echoes the equivalent hdc command so the console shows what is being transferred.
            printer.stdout(String.format(Locale.ENGLISH, "$ hdc file send %s %s", localPath, remotePath));
        }

        try {
            File file = new File(localPath);
            // The existence check lets a missing build output produce its own message instead of a
            // push exception.
            if (!file.exists()) {
                LOG.warn("The local package does not exist.");
                if (printer != null) {
                    printer.stderr(String.format(Locale.ENGLISH, "The local hap package does not exist."));
                }
                return false;
            }
            device.pushFile(localPath, remotePath);
        } catch (IOException | TimeoutException | SyncException | AdbCommandRejectedException e) {
            LOG.warn(e.toString());
            return false;
        }
        LOG.info("End pushing successfully.");
        return true;
    }

    @Nullable
    private String getSingleHapName(@NotNull IDevice device, LaunchAppInfo launchAppInfo) {
        // Error cases return fixed strings instead of null, so pushSingleHap can tell them apart
        // from "no matching HAP", which returns null.
        String deviceType = DebuggerUtils.getDeviceType(device);
        if (deviceType == null) {
            return "Unable to identify the device type.";
        }
        if (deviceType.equals("unauthorized")) {
            return "unauthorized";
        }
        ParseJson parseJson = new ParseJson();
        parseJson.parseHapInfoJson(myProject, launchAppInfo);
        List<String> devicesName = parseJson.getDevicesName();
        List<String> hapsPath = parseJson.getHapPaths();
        // The package counts as missing only when both lists are empty. An empty device list with
        // HAP paths present skips the loop and returns null.
        if (devicesName.size() == 0 && hapsPath.size() == 0) {
            return "The local package does not exist.";
        }

        String hapName = null;
        // The two lists are read as parallel, with device i owning HAP path i. The first match
        // wins, and "default" and "phone" are treated as interchangeable. For example, a "phone"
        // device matches an entry named "default".
        for (int i = 0; i < devicesName.size(); i++) {
            if (devicesName.get(i).equals(deviceType) ||
                    "default".equals(deviceType) && devicesName.get(i).equals("phone") ||
                    "phone".equals(deviceType) && devicesName.get(i).equals("default")) {
                hapName = hapsPath.get(i);
                break;
            }
        }
        return hapName;
    }

    private boolean uninstallHap(@NotNull IDevice device, @NotNull LaunchStatus launchStatus,
                                 @NotNull ConsolePrinter printer) {
        LaunchAppInfo launchAppInfo = LaunchAppConfiguration.getInstance().getLaunchAppInfo(device);
        String packageName = launchAppInfo.getPackageName();
        LOG.info(String.format(Locale.ENGLISH, "Starting to uninstall %s.", packageName));
        // The command is built from the launch info's package name, the same one used by the
        // force-stop step.
        String command = String.format(Locale.ENGLISH, "bm uninstall %s", packageName);
        boolean uninstalled = executeShellCommand(myProject, device, command, printer, launchStatus);
        LOG.info(String.format(Locale.ENGLISH, "Ending uninstall with result: %b", uninstalled));
        return uninstalled;
    }

    private void forceStopHap(@NotNull IDevice device, @NotNull LaunchStatus launchStatus,
                              @NotNull ConsolePrinter printer) {
        LaunchAppInfo launchAppInfo = LaunchAppConfiguration.getInstance().getLaunchAppInfo(device);
        String packageName = launchAppInfo.getPackageName();
        // The force-stop runs before any uninstall or push, so the app is not running while its
        // package is replaced.
        String command = String.format(Locale.ENGLISH, "am force-stop %s", packageName);
        LOG.info(String.format(Locale.ENGLISH, "Force stopping %s", packageName));
        boolean stopped = executeShellCommand(myProject, device, command, printer, launchStatus);
        LOG.info(String.format(Locale.ENGLISH, "Ending force stop with result: %b", stopped));
    }
}
