/*
 * Drives an external emulator command-line tool to create, start, stop, edit, clone, delete, wipe,
 * list and describe local emulator devices and to zip their logs. Each public operation builds a
 * command beginning with the tool path and the "admin" subcommand, appends its own subcommand and
 * arguments, screens the full command string with checkCommandLine, and then starts the process.
 * Mutating operations return at once and hand the process to processFinish, which waits on a small
 * background pool and then logs and sends a trace event. The list and detail queries instead block
 * the caller while reading the tool's standard output. The tool path is looked up from the stored
 * SDK location and cached per instance until clearToolPath resets it.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.tools.idea.hvdmanager.hardware.Hardware;
import com.huawei.tools.idea.hvdmanager.hardware.InputStyle;
import com.huawei.tools.idea.hvdmanager.hardware.Screen;
import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.model.SystemImage;
import com.huawei.utils.HvdBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.StringUtils;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.ide.PooledThreadExecutor;

/**
 * Every instance owns its own path cache and its own waiting pool, so a cleared cache or queued
 * waits in one instance do not affect another.
 */
public class LocalDeviceConnection {
    private static final Logger LOG = Logger.getInstance(LocalDeviceConnection.class);

    /**
     * Passed unchanged as the first argument of every TraceDataBean built here.
     */
    private static final String SID = "10011";

    /**
     * Runs at most two process-waiting tasks at once on the shared pooled executor; further waits
     * queue in submission order instead of each taking a thread.
     */
    private final Executor myQueue =
            AppExecutorUtil.createBoundedApplicationPoolExecutor("HMD-CMD", PooledThreadExecutor.INSTANCE, 2);
    /**
     * Canonical path of the tool once found; null or empty means the next getEmulatorToolPath call
     * searches the SDK directory again.
     */
    private String connectionTool;

    /**
     * Logs the message as a warning and posts an ERROR balloon in the "hdm" group; null or empty
     * messages are dropped without logging.
     */
    private static void notificationError(String info) {
        if (StringUtil.isNotEmpty(info)) {
            LOG.warn(info);
            Notification notification = new Notification("hdm", "local emulator", info, NotificationType.ERROR);
            Notifications.Bus.notify(notification);
        }
    }

    /**
     * Posts an INFORMATION balloon without logging; null or empty messages are ignored.
     */
    private static void notificationInfo(String info) {
        if (StringUtil.isNotEmpty(info)) {
            Notification notification = new Notification("hdm", "local emulator", info, NotificationType.INFORMATION);
            Notifications.Bus.notify(notification);
        }
    }

    /**
     * Returns the base command "<tool> admin", or null when checkCommandLine rejects the tool
     * path, so every caller stops before adding arguments.
     */
    @Nullable
    private GeneralCommandLine getGeneralCommandLine() {
        String emulatorToolPath = getEmulatorToolPath();
        if (!checkCommandLine(emulatorToolPath)) {
            return null;
        }
        GeneralCommandLine generalCommandLine = new GeneralCommandLine();
        generalCommandLine.setExePath(emulatorToolPath);
        generalCommandLine.addParameter("admin");
        return generalCommandLine;
    }

    /**
     * Adds the device name as a single positional argument only when it is non-empty, so an
     * unnamed device simply shifts the following arguments left.
     */
    private void addNameToCommandLine(HvdInfo hvdInfo, GeneralCommandLine commandLine) {
        String name = hvdInfo.getName();
        if (StringUtil.isNotEmpty(name)) {
            commandLine.addParameter(name);
        }
    }

    /**
     * 停止本地模拟器
     */
    public void stopHvd(HvdInfo hvdInfo) {
        // A null device is logged and ignored; no notification is shown.
        if (hvdInfo == null) {
            LOG.warn("hvdInfo is null when stopping local device ...");
            return;
        }
        // The "releasing" notice is posted before the tool is looked up, so it still appears when
        // the command is never built or is rejected.
        notificationInfo(String.format(Locale.ROOT, "releasing %s device ...", hvdInfo.getName()));
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return;
        }
        generalCommandLine.addParameter("stop");
        addNameToCommandLine(hvdInfo, generalCommandLine);
        // Screens the whole command including the name, so a name containing &, > or | stops the
        // operation here with only a log warning.
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return;
        }
        // Runs on the pool once the wait ends, so the log line and trace event mean the wait
        // finished, not that the stop command reported success.
        Runnable finishHandler = () -> {
            LOG.info(String.format(Locale.ROOT, " execute cmd to release %s emulator ", hvdInfo.getName()));
            JSONObject details = new JSONObject();
            details.put("stopLocalDevice", "stopLocalDevice");
            TraceDataBean data = new TraceDataBean(SID, "1.0.0", "stopLocalEmulatorDevice", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };
        try {
            Process process = generalCommandLine.createProcess();
            processFinish(process,
                    () -> notificationError(
                            String.format(Locale.ROOT, "Release %s emulator has occurred interrupted error",
                                    hvdInfo.getName())), finishHandler);
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, "release %s emulator failed", hvdInfo.getName()));
        }
    }

    /**
     * Schedules a wait on myQueue and returns immediately; nothing is scheduled when errorHandler
     * is null, so neither handler would then run.
     */
    private void processFinish(Process process, java.lang.Runnable errorHandler, java.lang.Runnable finishHandler) {
        if (errorHandler == null) {
            return;
        }
        Runnable runnable = () -> {
            try {
                // Blocks a pool thread until the tool exits; the exit value is not read.
                process.waitFor();
            } catch (InterruptedException e) {
                // An interrupt runs the error handler, but control then falls through, so a
                // non-null finish handler still runs afterwards.
                errorHandler.run();
            }
            if (finishHandler != null) {
                finishHandler.run();
            }
        };
        myQueue.execute(runnable);
    }

    /**
     * 启动本地模拟器
     */
    public void startHvd(HvdInfo hvdInfo) {
        // Mirrors stopHvd step for step with the "start" subcommand and start-specific messages
        // and trace event name.
        if (hvdInfo == null) {
            LOG.warn("hvdInfo is null when starting local device ...");
            return;
        }
        notificationInfo(String.format(Locale.ROOT, "starting %s device ...", hvdInfo.getName()));
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return;
        }
        generalCommandLine.addParameter("start");
        addNameToCommandLine(hvdInfo, generalCommandLine);
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return;
        }
        Runnable finishHandler = () -> {
            LOG.info(String.format(Locale.ROOT, "execute cmd to start %s device ...", hvdInfo.getName()));
            JSONObject details = new JSONObject();
            details.put("startLocalDevice", "startLocalDevice");
            TraceDataBean data = new TraceDataBean(SID, "1.0.0", "startLocalEmulatorDevice", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };
        try {
            Process process = generalCommandLine.createProcess();
            processFinish(process,
                    () -> notificationError(
                            String.format(Locale.ROOT, "starting %s emulator has been occurred interrupted",
                                    hvdInfo.getName())), finishHandler);
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, "starting %s device failed", hvdInfo.getName()));
        }
    }

    /**
     * 编辑本地模拟器
     */
    public void editHvd(HvdInfo hvdInfo, HvdInfo newHvdInfo) {
        // Unlike the other operations, edit posts no "in progress" notice and passes no finish
        // handler, so a completed edit is neither logged nor traced.
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return;
        }
        generalCommandLine.addParameter("edit");
        addNameToCommandLine(hvdInfo, generalCommandLine);
        // Each setting is sent only when the new value is non-null, as two separate arguments; for
        // example density "320" with all other values null yields "admin edit <name> --density
        // 320".
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getScreenDensity(), "--density",
                newHvdInfo.getScreenDensity());
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getScreenWidth(), "--width",
                newHvdInfo.getScreenWidth());
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getScreenHeight(), "--height",
                newHvdInfo.getScreenHeight());
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getCpuNumber(), "--nbcpu", newHvdInfo.getCpuNumber());
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getRam(), "--ram", newHvdInfo.getRam());
        // Network mode is lowercased with Locale.ROOT so the result does not depend on the default
        // locale; null stays null and the option is skipped.
        addOptionToCommandLine(generalCommandLine, newHvdInfo.getNetworkMode(), "--network-mode",
                newHvdInfo.getNetworkMode() == null ? null : newHvdInfo.getNetworkMode().toLowerCase(Locale.ROOT));
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return;
        }
        try {
            Process process = generalCommandLine.createProcess();
            processFinish(process,
                    () -> notificationError(
                            String.format(Locale.ROOT, "editing %s emulator is interrupted.", hvdInfo.getName())), null);
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, "editing %s device failed", hvdInfo.getName()));
        }
    }

    /**
     * The null test uses property while newProperty is what gets written; the two differ only for
     * network mode, where newProperty is the lowercased form.
     */
    private void addOptionToCommandLine(GeneralCommandLine generalCommandLine, String property, String option,
            String newProperty) {
        if (property != null) {
            generalCommandLine.addParameter(option);
            generalCommandLine.addParameter(newProperty);
        }
    }

    /**
     * 生成模拟器日志
     */
    public void generateHvdLogs(HvdInfo hvdInfo, String selectedPath) {
        // Command shape is "admin logzip --name <name> <zip path>"; with an empty name "--name" is
        // followed directly by the path.
        notificationInfo(String.format(Locale.ROOT, "generating logs for %s ...", hvdInfo.getName()));
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return;
        }
        generalCommandLine.addParameter("logzip");
        generalCommandLine.addParameter("--name");
        addNameToCommandLine(hvdInfo, generalCommandLine);
        // The local-time stamp has the fixed yyyyMMdd-HHmmss shape, so archives made within the
        // same second share a file name.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        // normalize() removes "." and ".." segments from the chosen folder before the archive name
        // is appended.
        String path =
                Paths.get(selectedPath, String.format(Locale.ROOT, "devecoemulator-logs-%s.zip", time)).normalize()
                        .toString();
        generalCommandLine.addParameter(path);
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return;
        }
        Runnable finishHandler = () -> {
            LOG.info(String.format(Locale.ROOT, "generating logs for %s device success", hvdInfo.getName()));
            JSONObject details = new JSONObject();
            details.put("generateLocalDeviceLogs", "generateLocalDeviceLogs");
            TraceDataBean data = new TraceDataBean(SID, "1.0.0", "generateLocalDeviceLogs", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };
        try {
            Process process = generalCommandLine.createProcess();
            processFinish(process,
                    () -> notificationError(String.format(Locale.ROOT, "generating logs for %s emulator is interrupted.",
                        hvdInfo.getName())), finishHandler);
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, "generating logs for %s device failed", hvdInfo.getName()));
        }
    }

    /**
     * 清除模拟器数据
     */
    public void wipeHvdUserData(HvdInfo hvdInfo) {
        notificationInfo(String.format(Locale.ROOT, "Wiping user data for %s device ...", hvdInfo.getName()));
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return;
        }
        // Sends "factoryreset <name>"; apart from that the flow matches deleteHvd, including the
        // notice posted before the tool lookup.
        generalCommandLine.addParameter("factoryreset");
        addNameToCommandLine(hvdInfo, generalCommandLine);
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return;
        }
        Runnable finishHandler = () -> {
            LOG.info(String.format(Locale.ROOT, "Wiping user data for %s device success", hvdInfo.getName()));
            JSONObject details = new JSONObject();
            details.put("wipeHvdUserData", "wipeHvdUserData");
            TraceDataBean data = new TraceDataBean(SID, "1.0.0", "wipeHvdUserData", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };
        try {
            Process process = generalCommandLine.createProcess();
            processFinish(process,
                    () -> notificationError(String.format(Locale.ROOT, "wiping user data for %s emulator is interrupted.",
                        hvdInfo.getName())), finishHandler);
        } catch (ExecutionException e) {
            notificationError(
                    String.format(Locale.ROOT, "wiping user data for %s device failed", hvdInfo.getName()));
        }
    }

    /**
     * 克隆模拟器
     */
    public void cloneHvd(HvdInfo hvdInfo, String newName) {
        notificationInfo(String.format(Locale.ROOT, "cloning %s device ...", hvdInfo.getName()));
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return;
        }
        // The source name is optional through addNameToCommandLine, but newName is always
        // appended, so it becomes the only positional argument when the source name is empty.
        generalCommandLine.addParameter("clone");
        addNameToCommandLine(hvdInfo, generalCommandLine);
        generalCommandLine.addParameter(newName);
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return;
        }
        Runnable finishHandler = () -> {
            LOG.info(String.format(Locale.ROOT, "cloning %s device success", hvdInfo.getName()));
            JSONObject details = new JSONObject();
            details.put("cloneHvd", "cloneHvd");
            TraceDataBean data = new TraceDataBean(SID, "1.0.0", "cloneHvd", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };
        try {
            Process process = generalCommandLine.createProcess();
            processFinish(process,
                    () -> notificationError(String.format(Locale.ROOT, "cloning %s emulator is interrupted.",
                        hvdInfo.getName())), finishHandler);
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, "cloning %s device failed", hvdInfo.getName()));
        }
    }

    /**
     * 删除模拟器
     */
    public void deleteHvd(HvdInfo hvdInfo) {
        // Command is "admin delete <name>"; the result is reported only through the pooled finish
        // handler's log and trace.
        notificationInfo(String.format(Locale.ROOT, "deleting %s device ...", hvdInfo.getName()));
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return;
        }
        generalCommandLine.addParameter("delete");
        addNameToCommandLine(hvdInfo, generalCommandLine);
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return;
        }
        Runnable finishHandler = () -> {
            LOG.info(String.format(Locale.ROOT, "delete %s device success.", hvdInfo.getName()));
            JSONObject details = new JSONObject();
            details.put("deleteLocalDevice", "deleteLocalDevice");
            TraceDataBean data = new TraceDataBean(SID, "1.0.0", "deleteLocalDevice", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };
        try {
            Process process = generalCommandLine.createProcess();
            processFinish(process,
                    () -> notificationError(
                            String.format(Locale.ROOT, "deleting %s device is interrupted.", hvdInfo.getName())),
                    finishHandler);
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, "deleting %s device failed", hvdInfo.getName()));
        }
    }

    /**
     * Reads standard output as UTF-8 on the calling thread until the tool closes it, so the caller
     * blocks for the tool's whole run; a null process yields "".
     */
    private String getCmdOutputInfo(Process process) {
        if (process == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        InputStream inputStream = process.getInputStream();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        try {
            try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String outputInfo;
                while ((outputInfo = bufferedReader.readLine()) != null) {
                    // Lines are joined with no separator, so output lines "a" and "b" come back as
                    // "ab".
                    builder.append(outputInfo);
                }
                // Reached only after the output has ended; it queues a wait whose interrupt only
                // logs, with no finish handler.
                processFinish(process, () -> LOG.warn("read cmd output info occur interrupted"), null);
            }
        } catch (IOException e) {
            LOG.warn("read cmd output info failed");
        } finally {
            // Closing the reader and then the raw stream in nested finally blocks means a failure
            // closing one still lets the other be attempted.
            try {
                inputStreamReader.close();
            } catch (IOException e) {
                LOG.warn("close cmd input stream read failed");
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LOG.warn("close cmd input stream failed");
                }
            }
        }
        return builder.toString();
    }

    /**
     * 查询模拟器列表
     */
    public String getHvdList() {
        // Returns the tool's raw "list" output, or "" when the tool is missing, the command is
        // rejected or the process cannot start.
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return "";
        }
        generalCommandLine.addParameter("list");
        Process process = null;
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return "";
        }
        try {
            process = generalCommandLine.createProcess();
        } catch (ExecutionException e) {
            // The start failure is only logged; process stays null, so getCmdOutputInfo returns
            // "".
            LOG.warn(HvdBundle.message("hvd.local.emulator.list.all.error.message"));
        }
        return getCmdOutputInfo(process);
    }

    /**
     * 查询模拟器详情
     */
    public String getHvdDetailInfo(String hvdName) {
        // Same as getHvdList but sends "details <hvdName>"; hvdName is appended as given, so an
        // empty name still adds an empty argument.
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return "";
        }
        generalCommandLine.addParameter("details");
        generalCommandLine.addParameter(hvdName);
        Process process = null;
        if (!checkCommandLine(generalCommandLine.getCommandLineString())) {
            return "";
        }
        try {
            process = generalCommandLine.createProcess();
        } catch (ExecutionException e) {
            LOG.warn("obtain hvd detail info failed");
        }
        return getCmdOutputInfo(process);
    }

    /**
     * 创建模拟器
     */
    public boolean createDevice(Device device) {
        // Returns false at each failed check; true means only that the process started, since
        // creation itself finishes later on the pool.
        if (device == null) {
            return false;
        }
        Hardware hardware = device.getHardware();
        if (hardware == null) {
            return false;
        }
        GeneralCommandLine generalCommandLine = getGeneralCommandLine();
        if (generalCommandLine == null) {
            return false;
        }
        // Positional arguments come first (UUID then name), followed by "option=value" arguments
        // such as "--nbcpu=4" and finally "--image <path>" as two arguments.
        generalCommandLine.addParameter("create");
        String uuid = device.getUUID();
        // The check comes after "create" is already added, which is harmless because returning
        // false discards the command.
        if (StringUtil.isEmpty(uuid)) {
            return false;
        }
        generalCommandLine.addParameter(uuid);
        generalCommandLine.addParameter(device.getName());
        addParameterToCommandLine(generalCommandLine, "--orientation", String.valueOf(device.getDeviceBootOrientation()));
        addParameterToCommandLine(generalCommandLine, "--nbcpu", String.valueOf(device.getCpuCore()));
        addParameterToCommandLine(generalCommandLine, "--ram", String.valueOf(hardware.getRamSize()));
        SystemImage systemImage = device.getSystemImage();
        if (systemImage == null) {
            return false;
        }
        try {
            // Failing to resolve the image file aborts creation and shows an error naming the
            // image root folder to inspect.
            String systemImageFilePath = systemImage.getSystemImageFilePath();
            generalCommandLine.addParameter("--image");
            generalCommandLine.addParameter(systemImageFilePath);
        } catch (IOException e) {
            notificationError(String.format(Locale.ROOT, "check system image file in dir : %s",
                    systemImage.getSystemImageRootPath()));
            return false;
        }
        String commandLineString = generalCommandLine.getCommandLineString();
        if (!checkCommandLine(commandLineString)) {
            return false;
        }
        // This notice appears only after every check has passed, unlike the other operations,
        // which notify before building the command.
        notificationInfo(String.format(Locale.ROOT, "executing hmtool to create %s device ...", device.getName()));
        try {
            Process process = generalCommandLine.createProcess();
            processFinish(process,
                    () -> notificationError(String.format(Locale.ROOT, "create %s device is interrupted.",
                        device.getName())), getCreateFinishHandler(device));
        } catch (ExecutionException e) {
            notificationError(String.format(Locale.ROOT, "create %s device failed", device.getName()));
            return false;
        }
        return true;
    }


    /**
     * Built separately so the lambda captures only the device; it logs and traces once the wait on
     * the create process ends.
     */
    private Runnable getCreateFinishHandler(Device device) {
        Runnable finishHandler = () -> {
            LOG.info(String.format(Locale.ROOT, "execute cmd to create %s device finish", device.getName()));
            JSONObject details = new JSONObject();
            details.put("createLocalDevice", "createLocalDevice");
            TraceDataBean data = new TraceDataBean(SID, "1.0.0", "createLocalDevice", details.toString());
            TraceUtil.trace(data, HarmonyCustomTopic.topic);
        };
        return finishHandler;
    }

    /**
     * Maps the two booleans to "on"/"off", producing single arguments such as "--navbar=off";
     * nothing is added when the input style is null.
     */
    private void addInputParameterToCommandLine(Hardware hardware, GeneralCommandLine generalCommandLine) {
        InputStyle inputStyle = hardware.getInputStyle();
        if (inputStyle != null) {
            String showNavbar = inputStyle.isShowNavigationBar() ? "on" : "off";
            addParameterToCommandLine(generalCommandLine, "--navbar", showNavbar);
            String showVirtualKeyboard = inputStyle.isShowVirtualKeyBoard() ? "on" : "off";
            addParameterToCommandLine(generalCommandLine, "--virtualkeyboard", showVirtualKeyboard);
        }
    }

    /**
     * Writes density, width and height as separate option and value arguments, for example
     * "--width 1080"; nothing is added when the screen is null.
     */
    private void addScreenParameterToCommandLine(Hardware hardware, GeneralCommandLine generalCommandLine) {
        Screen screen = hardware.getScreen();
        if (screen != null) {
            generalCommandLine.addParameter("--density");
            generalCommandLine.addParameter(String.valueOf(screen.getDpi()));
            generalCommandLine.addParameter("--width");
            generalCommandLine.addParameter(String.valueOf(screen.getWidth()));
            generalCommandLine.addParameter("--height");
            generalCommandLine.addParameter(String.valueOf(screen.getHeight()));
        }
    }

    /**
     * Joins option and value into one argument, such as "--ram=2048", and skips it when the value
     * is null or empty.
     */
    private void addParameterToCommandLine(GeneralCommandLine commandLine, String option, String value) {
        if (StringUtil.isNotEmpty(value)) {
            commandLine.addParameter(String.format(Locale.ROOT, "%s=%s", option, value));
        }
    }

    /**
     * 判断模拟器工具是否已安装
     */
    public boolean checkEmulatorToolInstalled() {
        // Clearing first forces a fresh lookup, so a changed SDK location or a newly installed
        // tool is noticed instead of an old cached path being reused.
        clearToolPath();
        String emulatorToolPath = getEmulatorToolPath();
        if (StringUtil.isEmpty(emulatorToolPath)) {
            return false;
        }
        return true;
    }

    public void clearToolPath() {
        connectionTool = null;
    }

    /**
     * Returns the cached path when set; otherwise resolves it from the "huawei.sdk.location"
     * property and caches it only when the file exists and its canonical path can be read. Every
     * failure returns "".
     */
    private String getEmulatorToolPath() {
        if (StringUtils.isNotEmpty(connectionTool)) {
            return connectionTool;
        }
        String sdkPath = PropertiesComponent.getInstance().getValue("huawei.sdk.location");
        if (StringUtil.isEmpty(sdkPath)) {
            return "";
        }

        File emulatorTools = new File(sdkPath, "/emulator/hmtool.exe");
        // macOS uses the executable inside the application bundle; every other system uses
        // hmtool.exe under the emulator folder.
        if (SystemInfo.isMac) {
            emulatorTools = new File(sdkPath, "emulator/hmtool.app/Contents/MacOS/hmtool");
        }

        if (emulatorTools.exists()) {
            try {
                connectionTool = emulatorTools.getCanonicalPath();
                return connectionTool;
            } catch (IOException e) {
                LOG.warn(HvdBundle.message("hvd.local.connection.emulator.not.found"));
            }
        }
        return "";
    }

    /**
     * Applied to the full command string, whose first token is the tool path, so "^-" rejects a
     * command that starts with a dash, while the class rejects any &, > or |. For example, a
     * device named "a|b" makes the command fail this check and it is never run.
     */
    private boolean checkCommandLine(String Command) {
        String regEx = "^-|[&>|]";
        Pattern pattern = Pattern.compile(regEx);
        if (pattern.matcher(Command).find()) {
            LOG.warn(HvdBundle.message("hvd.cmd.illegal.characters"));
            return false;
        }
        return true;
    }
}
