/*
 * Deploys built HAP packages to a device as one launch step: perform first force-stops and
 * uninstalls the app's package, then either pushes and installs every HAP of the module, or picks
 * the single HAP whose profile entry matches the device type. Pushing copies each file to /sdcard/
 * under its HAP name, and installing runs "bm install -p" on that remote path through
 * executeShellCommand. In the multi-HAP path, pushMultiHap stores the list it pushed in the haps
 * field and installMultiHap reads it, so the push must come first.
 */
package com.huawei.ohostest.runner;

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
import com.huawei.harmony.run.tasks.LaunchTask;
import com.huawei.harmony.utils.DebuggerUtils;
import com.huawei.harmony.utils.PathUtil;
import com.huawei.ohostest.utils.OhosTestUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeployHapTask implements LaunchTask {
    private static final Logger LOG = Logger.getInstance(DeployHapTask.class);
    private static final String DEPLOY_HAP = "DEPLOY_HAP";
    private Project myProject;
    private Module module;
    private LaunchOptions launchOptions;
    private LaunchAppInfo appInfo;
    /**
     * Reset to null at the start of each pushMultiHap and filled once a non-empty list is found;
     * perform reaches installMultiHap only after pushMultiHap returned true, so it then holds the
     * list just pushed.
     */
    private String[] haps;

    public DeployHapTask(Project project, LaunchOptions launchOptions, Module module) {
        myProject = project;
        this.launchOptions = launchOptions;
        this.module = module;
        // Captured once at construction; forceStopHap, the multi/single choice and the single-HAP
        // lookup all use this instance, while uninstallHap asks the configuration again for the
        // given device.
        appInfo = LaunchAppConfiguration.getInstance().getSingleModuleLaunchAppInfo();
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
    public boolean perform(@NotNull IDevice device, @NotNull LaunchStatus launchStatus, @NotNull ConsolePrinter consolePrinter) {
        // The force-stop and uninstall results are not checked, so the push and install go ahead
        // however those commands end.
        forceStopHap(device, launchStatus, consolePrinter);
        uninstallHap(device, launchStatus, consolePrinter);
        if (appInfo.isDeployMultiHap()) {
            // The && short-circuits: installing runs only if every push succeeded, and it reads
            // the haps list that this push just stored.
            return this.pushMultiHap(device, consolePrinter) && this.installMultiHap(device, launchStatus, consolePrinter);
        } else {
            // May be null or the marker "unauthorized"; pushSingleHap rejects both before anything
            // is sent, and installHap is then skipped.
            String hapName = getSingleHapName(device);
            return this.pushSingleHap(device, hapName, consolePrinter) && this.installHap(device, hapName, launchStatus, consolePrinter);
        }
    }

    private boolean installMultiHap(IDevice device, LaunchStatus launchStatus, ConsolePrinter printer) {
        // Any null argument fails the step without printing anything.
        if (device != null && launchStatus != null && printer != null) {
            if (haps == null) {
                printer.stderr("hap list file is null!");
                return false;
            } else {
                String[] hapList = haps;
                int hapCount = hapList.length;

                for(int i = 0; i < hapCount; ++i) {
                    String hap = hapList[i];
                    // The remote path is rebuilt the same way pushMultiHap built it, so each
                    // install targets the file pushed for that entry.
                    String hapName = OhosTestUtils.getHapName(hap).orElse("");
                    // An entry without a derivable name stops the whole install; HAPs installed
                    // before it stay installed.
                    if (StringUtil.isEmpty(hapName)) {
                        printer.stderr("/sdcard/" + hapName + " hap file is null!");
                        return false;
                    }

                    String remotePath = "/sdcard/" + hapName;
                    String command = String.format(java.util.Locale.ENGLISH, "bm install -p %s", remotePath);
                    boolean isSuccess = executeShellCommand(myProject, device, command, printer, launchStatus);
                    // The first failed install ends the loop and the remaining HAPs are not tried;
                    // unlike installHap, the pushed files are left on /sdcard/.
                    if(!isSuccess) {
                        printer.stderr("install " + remotePath + " faild!");
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    private boolean installHap(@NotNull IDevice device, String hapName, @NotNull LaunchStatus launchStatus, @NotNull ConsolePrinter printer) {
        String remotePath = "/sdcard/" + hapName;
        String command = String.format(java.util.Locale.ENGLISH, "bm install -p %s", remotePath);
        boolean isSuccess = executeShellCommand(myProject, device, command, printer, launchStatus);
        // The pushed file is removed after the install whether or not it succeeded; the removal's
        // own result is ignored, and only the install result is returned.
        String rmCmd = String.format(Locale.ENGLISH, "rm -rf %s", remotePath);
        executeShellCommand(myProject, device, rmCmd, printer, launchStatus);
        return isSuccess;
    }

    private boolean pushMultiHap(@NotNull IDevice device, @NotNull ConsolePrinter printer){
        // Cleared first so that a push which fails early leaves no list from an earlier run for
        // installMultiHap to use.
        haps = null;
        String deviceType = DebuggerUtils.getDeviceType(device);
        if ("unauthorized".equals(deviceType)) {
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Device has not been authorized."));
            }
            return false;
        }
        // A missing or empty list is reported as a build failure, not as a device problem.
        String[] hapsName = OhosTestUtils.getHapArr(module, printer).orElse(null);;
        if(hapsName == null || hapsName.length == 0) {
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Build failed. %s", "The local package does not exist."));
            }
            return false;
        }

        haps = hapsName;
        String[] hapList = hapsName;
        int hapCount = hapsName.length;

        for(int i = 0; i < hapCount; ++i) {
           String hapName = hapList[i];
            // The local path is the entry as given, while the device side uses only the name
            // getHapName derives from it; the loop stops at the first failed push.
            String remotePath = "/sdcard/" + OhosTestUtils.getHapName(hapName).orElse("");
            if (!pushHap(device, hapName, remotePath, printer)) {
                return false;
            }
        }
        return true;
    }

    private boolean pushSingleHap(@NotNull IDevice device, @Nullable String hapName, @NotNull ConsolePrinter printer) {
        // getSingleHapName gives the device type "unauthorized" itself as a marker, or null when no
        // profile entry matches the device.
        if ("unauthorized".equals(hapName)) {
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Device has not been authorized."));
            }
            return false;
        }
        if (hapName == null) {
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "This device type does not match the project profile."));
            }
            return false;
        }
        String buildPath = appInfo.getBuildPath();
        // A hap name equal to this text is treated as missing build output and reported as a build
        // failure.
        if (hapName.equals("The local package does not exist.")) {
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Build failed. %s", "The local package does not exist."));
            }
            return false;
        }
        // The name must consist entirely of letters, digits, dots, hyphens, underscores and
        // spaces, since it is joined into a device path and later a shell command; e.g.
        // "entry-default.hap" passes, while "../a.hap" fails on the slash.
        Pattern processCommandPattern = Pattern.compile("^[\\.\\-\\_ 0-9a-zA-Z]+$");
        if (!processCommandPattern.matcher(hapName).find()) {
            if (printer != null) {
                printer.stderr(String.format(Locale.ENGLISH, "Invalid hap name : " + hapName));
            }
            return false;
        }
        // The local file is resolved against the configured build path; the device copy keeps the
        // same name under /sdcard/.
        String localPath = PathUtil.getHapPath(buildPath, hapName);
        String remotePath = "/sdcard/" + hapName;
        return pushHap(device, localPath, remotePath, printer);
    }

    private boolean pushHap(@NotNull IDevice device, String localPath, String remotePath, @NotNull ConsolePrinter printer) {
        if (device == null) {
            return false;
        }
        if (printer != null) {
            // Only echoes an equivalent command line to the console; the copy itself goes through
            // IDevice.pushFile.
            printer.stdout(String.format(Locale.ENGLISH, "$ hdc file send %s %s", localPath, remotePath));
        }
        try {
            device.pushFile(localPath, remotePath);
        } catch (IOException | TimeoutException | SyncException | AdbCommandRejectedException e) {
            LOG.error(e.toString());
            return false;
        }
        return true;
    }

    @Nullable
    private String getSingleHapName(@NotNull IDevice device) {
        String hapName = null;
        String deviceType = DebuggerUtils.getDeviceType(device);
        if ("unauthorized".equals(deviceType)) {
            hapName = deviceType;
        } else {
            // A null device type maps to no type, which matches no profile entry and leaves
            // hapName null.
            String type = this.mapperDeviceTypeToHapInfoDeviceType(deviceType).orElse(null);
            ParseJson parseJson = new ParseJson();
            parseJson.parseHapInfoJson(myProject, appInfo);
            List<String> devicesName = parseJson.getDevicesName();
            List<String> hapsPath = parseJson.getHapPaths();

            // a watch also accepts a "wearable" hap, an unknown device a "phone" hap
            for(int i = 0; i < devicesName.size(); ++i) {
                // devicesName and hapsPath are parallel lists read from the hap info JSON, and the
                // first index that fits wins; e.g. type "watch" with entries ["phone","wearable"]
                // matches index 1 and returns hapsPath.get(1).
                if (devicesName.get(i).equals(type) || "watch".equals(type) && devicesName.get(i).equals("wearable") || "default".equals(type) && devicesName.get(i).equals("phone")) {
                    hapName = hapsPath.get(i);
                    break;
                }
            }
        }
        return hapName;
    }

    /**
     * Known types map to themselves; anything else, such as "phone", becomes "default", which the
     * lookup pairs with a "phone" entry.
     */
    private Optional<String> mapperDeviceTypeToHapInfoDeviceType(String deviceType) {
        String type = null;
        if (deviceType == null) {
            return Optional.empty();
        } else {
            switch(deviceType) {
                case "tv":
                    type = "tv";
                    break;
                case "watch":
                    type = "watch";
                    break;
                case "smartWatch":
                    type = "smartWatch";
                    break;
                case "wearable":
                    type = "wearable";
                    break;
                case "car":
                    type = "car";
                    break;
                case "tablet":
                    type = "tablet";
                    break;
                default:
                    type = "default";
            }

            return Optional.of(type);
        }
    }

    private boolean uninstallHap(@NotNull IDevice device, @NotNull LaunchStatus launchStatus, @NotNull ConsolePrinter printer) {
        // The package name comes from the per-device app info, not from the appInfo field that
        // forceStopHap uses.
        LaunchAppInfo launchAppInfo = LaunchAppConfiguration.getInstance().getLaunchAppInfo(device);
        String packageName = launchAppInfo.getPackageName();
        LOG.info(String.format(java.util.Locale.ENGLISH, "Starting uninstall %s", packageName));
        String command = String.format(java.util.Locale.ENGLISH, "bm uninstall %s", packageName);
        // The result is only logged and returned; perform does not act on it.
        boolean uninstalled = executeShellCommand(myProject, device, command, printer, launchStatus);
        LOG.info(String.format(java.util.Locale.ENGLISH, "Ending uninstall with result: %b", uninstalled));
        return uninstalled;
    }

    private void forceStopHap(@NotNull IDevice device, @NotNull LaunchStatus launchStatus, @NotNull ConsolePrinter printer) {
        String packageName = this.appInfo.getPackageName();
        String command = String.format(java.util.Locale.ENGLISH, "am force-stop %s", packageName);
        // The command's result is discarded, so a package that is not running does not stop the
        // deployment.
        executeShellCommand(myProject, device, command, printer, launchStatus);
    }
}
