/*
 * Deploys lldb-server and its start script to a device and runs the server inside the app's
 * sandbox so a debugger can connect to it. The constructor derives the app's lldb directories and
 * a per-launch socket name from the client data. pushFiles() stages both files in a shared
 * temporary directory, then copies them under the app's data directory as the app user.
 * startServer() runs the script on a pooled thread and returns a connect URL built from the same
 * socket directory and file name, so pushFiles() must run first for the script to exist. Every
 * app-side command passes through wrapWithRunAs(), which adds a user flag for secondary users.
 */
package com.huawei.histudio.cpp.debugger.run;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.Client;
import com.android.ddmlib.ClientData;
import com.android.ddmlib.CollectingOutputReceiver;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.SyncException;
import com.android.ddmlib.SyncService;
import com.android.ddmlib.TimeoutException;
import com.android.sdklib.devices.Abi;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.ErrorMatchingReceiver;
import com.android.tools.idea.run.tasks.ShellCommandLauncher;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.histudio.cpp.debugger.exceptions.RunAsExecutionException;
import com.huawei.histudio.cpp.debugger.run.editor.NativeAppDebuggerState;
import com.huawei.histudio.cpp.debugger.utils.DebuggerUtils;
import com.huawei.histudio.cpp.debugger.utils.ProgressTracker;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.ConcurrencyUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class LldbServerLauncher {
    private static final Logger logger = Logger.getInstance(LldbServerLauncher.class);

    private final IDevice device;
    private final ClientData clientData;
    private final ProcessHandlerLaunchStatus launchStatus;
    private final ConsolePrinter printer;
    private final NativeAppDebuggerState debuggerState;
    /**
     * Client ABIs, handed to DebuggerUtils when picking which local lldb-server to push.
     */
    private List<Abi> abis;


    /**
     * Shared by getStartCommand() and getConnectUrl(), so the server listens on exactly the
     * abstract socket that the returned URL names.
     */
    private final String socketDirectory;
    private final String socketFileName;

    private final String lldbDir;
    private final String lldbBinDir;
    private final ProgressTracker progressTracker;

    public LldbServerLauncher(@NotNull Client client,
                              @NotNull ProcessHandlerLaunchStatus launchStatus,
                              @NotNull ConsolePrinter printer,
                              @NotNull NativeAppDebuggerState debuggerState,
                              List<Abi> clientAbis,
                              ProgressTracker progressTracker)
            throws TimeoutException, AdbCommandRejectedException, ShellCommandUnresponsiveException, IOException {
        this.device = client == null ? null : client.getDevice();
        this.clientData = client == null ? null : client.getClientData();
        this.launchStatus = launchStatus;
        this.printer = printer;
        this.debuggerState = debuggerState;
        this.abis = clientAbis;

        this.socketDirectory = getNamedSocketDirectory();
        // The millisecond timestamp gives each launch its own socket name, in the form
        // platform-<millis>.sock.
        this.socketFileName = String.format(Locale.ENGLISH, "platform-%d.sock", System.currentTimeMillis());

        // The app's data directory plus /lldb; the pushed files end up in its bin subdirectory.
        this.lldbDir = String.join("/", (this.clientData != null ? this.clientData.getDataDir() : ""), "lldb");
        this.lldbBinDir = String.join("/", lldbDir, "bin");
        this.progressTracker = progressTracker;
        // For a secondary user, run-as is called with no arguments so that it prints its usage
        // text. If that text has no --user option, the commands built by wrapWithRunAs() could not
        // run, so construction fails early with IllegalStateException.
        if(isRestrictedUser() && this.device != null){
            CollectingOutputReceiver receiver = new CollectingOutputReceiver();
            this.device.executeShellCommand("run-as", receiver);
            if (!receiver.getOutput().contains("--user")) {
                throw new IllegalStateException("Unable to run run-as with a restricted user account.");
            }
        }
    }

    /**
     * Pushes the required files to the target device.
     *
     * @throws ExecutionException if the sync service or the local lldb-server cannot be obtained
     */
    public final void pushFiles(Project project) throws ExecutionException {
        logger.info("Pushing files to the device...");
        progressTracker.update("Pushing files to the device...");
        SyncService syncService = null;
        try {
            // A sync connection is needed only to stat and push the staged files; it is closed in
            // the finally block on every path.
            syncService = device.getSyncService();

            if (syncService == null) {
                throw new ExecutionException("Unable to obtain SyncService.");
            }

            File localLldbServer = DebuggerUtils.getLldbServer(project,abis);

            if (localLldbServer == null) {
                throw new ExecutionException("Unable to obtain local lldb-server.");
            }

            File localStartServerScript = DebuggerUtils.getLldbStartScript();

            // Both files are staged outside the app first, and files that are already up to date
            // are not pushed again.
            String tempLldbServer = pushFileIfChanged(syncService, localLldbServer);
            String tempStartServerScript = pushFileIfChanged(syncService, localStartServerScript);
            // mkdir output, such as an error for a directory left by an earlier run, is only
            // logged, so existing directories do not stop the push. The shell command may go at
            // most 5 seconds without output.
            String cmd = wrapWithRunAs(String.format(Locale.ENGLISH, "sh -c 'mkdir %s; mkdir %s'", this.lldbDir, this.lldbBinDir));
            String output = executeWithRunAs(cmd, 5, TimeUnit.SECONDS);

            if (!output.isEmpty()) {
                logger.warn(output);
            }

            // The copies must come after the mkdir above, because they write into lldbBinDir.
            this.copyToAppFolder(tempLldbServer);
            this.copyToAppFolder(tempStartServerScript);
        } catch (SyncException | AdbCommandRejectedException | ShellCommandUnresponsiveException | TimeoutException | IOException e) {
            // Every device and sync failure reaches the caller as one ExecutionException, with the
            // original as its cause.
            throw new ExecutionException(e.getMessage(), e);
        } finally {
            if (syncService != null) {
                syncService.close();
            }
        }
    }

    /**
     * Starts the lldb server on the device.
     *
     * @return the connect-url of the lldb server
     */
    public final String startServer() {
        progressTracker.update("Starting LLDB server...");
        String cmd = this.getStartCommand();
        logger.info(String.format(Locale.ENGLISH, "Starting LLDB server: %s", cmd));
        printer.stdout(("Starting LLDB server: " + cmd));
        // The run-as shell blocks for as long as the server runs, so it runs on a pooled thread.
        // The URL is returned at once, possibly before the server listens, and the caller's
        // connect retries cover that gap.
        ApplicationManager.getApplication().executeOnPooledThread(
                () -> ConcurrencyUtil.runUnderThreadName(
                        "lldb-server executor",
                        () -> {
                            try {
                                // In ddmlib a zero timeout means no limit on time without output,
                                // so this call returns only when the server exits. Errors are only
                                // logged and never reach the caller of startServer().
                                String output = executeWithRunAs(this.wrapWithRunAs(cmd), 0L, TimeUnit.DAYS);
                                logger.info(String.format(Locale.ENGLISH, "LLDB server exited: %s", output));
                            } catch (TimeoutException | AdbCommandRejectedException | ShellCommandUnresponsiveException
                                    | IOException | RunAsExecutionException e) {
                                logger.warn(String.format(Locale.ENGLISH, "Error occurred when starting the LLDB server: %s", e));
                            }
                        }));

        return getConnectUrl();
    }

    private String pushFileIfChanged(SyncService syncService, File localFile)
            throws IOException, AdbCommandRejectedException, TimeoutException, SyncException {
        String fileName = localFile.getName();
        String tmpDirectory = "/data/local/tmp";
        String tmpDestFile = String.join("/", tmpDirectory, fileName);
        // Truncates to whole seconds to match the second precision of the device's stat, e.g.
        // 1234567 ms becomes 1234000 ms, so equal files compare equal.
        Date localFileLmt = new Date(localFile.lastModified() / 1000 * 1000);
        SyncService.FileStat destFileStat = syncService.statFile(tmpDestFile);
        // Pushes when the remote file is missing (no stat or mode 0), or when its timestamp or
        // size differs from the local file. Otherwise the staged copy is reused. The path is
        // returned in both cases.
        if (destFileStat == null || destFileStat.getMode() == 0 || !(localFileLmt.equals(destFileStat.getLastModified())) ||
                localFile.length() != Long.parseLong(String.valueOf(destFileStat.getSize()))) {
            logger.info(String.format(Locale.ENGLISH, "Pushing the file from %s to %s on the target device...", localFile,
                    tmpDestFile));
            device.pushFile(localFile.getCanonicalPath(), tmpDestFile);
        } else {
            logger.info(String.format(Locale.ENGLISH, "Remote file %s is up-to-date.", tmpDestFile));
        }

        return tmpDestFile;
    }

    private String executeWithRunAs(@NotNull String command,
                                    long maxTimeToOutputResponse,
                                    TimeUnit maxTimeUnits)
            throws TimeoutException, AdbCommandRejectedException,
            ShellCommandUnresponsiveException, IOException, RunAsExecutionException {
        ErrorMatchingReceiver receiver = new ErrorMatchingReceiver(launchStatus);
        device.executeShellCommand(command, receiver, maxTimeToOutputResponse, maxTimeUnits);
        String output = receiver.getOutput().toString();
        String runAsBrokenMessage = String.format(
                Locale.ENGLISH, "run-as: Package '%s' is unknown", clientData.getPackageName());

        // run-as reports an unknown package with this prefix. Such output becomes
        // RunAsExecutionException instead of being returned as a normal result.
        if (output.startsWith(runAsBrokenMessage)) {
            logger.error("run-as was broken.");
            throw new RunAsExecutionException("run-as was broken.");
        }

        return output;
    }

    /**
     * For package com.example.app and user 10, "mkdir x" becomes "run-as com.example.app --user 10
     * mkdir x". User 0 gets no --user flag.
     */
    private String wrapWithRunAs(String cmd) {
        String runAsCommand = String.format(
                Locale.ENGLISH, "%s %s", "run-as", this.clientData.getPackageName());
        if (isRestrictedUser()) {
            runAsCommand = String.format(Locale.ENGLISH, "%s %s %d",
                    runAsCommand, "--user", this.clientData.getUserId());
        }
        return runAsCommand + " " + cmd;
    }

    /**
     * Copies the file from the temporary location to the app directory
     * on the target device.
     *
     * @param tempTargetFilePath path of the file to copy.
     * @throws IOException if the copy command fails
     */
    private void copyToAppFolder(String tempTargetFilePath) throws IOException {
        String fileName = new File(tempTargetFilePath).getName();
        // The copy keeps the staged file's name under lldbBinDir.
        String appFilePath = String.join("/", lldbBinDir, fileName);

        // The shell user reads the staged file and the app user writes it, so the copy ends up in
        // the app's own directory. chmod 700 leaves read, write and execute for the owner only.
        String command = "cat " + tempTargetFilePath + " | " +
                wrapWithRunAs(String.format(Locale.ENGLISH, "sh -c 'cat > %s && chmod 700 %s'", appFilePath, appFilePath));

        logger.info(String.format(Locale.ENGLISH, "Copying to app folder: %s => %s",
                tempTargetFilePath, appFilePath));
        logger.info(String.format(Locale.ENGLISH, "Command: %s", command));

        // A false result within the 60 second limit becomes IOException, which pushFiles() wraps
        // in ExecutionException.
        if (!ShellCommandLauncher.execute(command, device, launchStatus, this.printer, 60, TimeUnit.SECONDS)) {
            throw new IOException("Command failed: " + command);
        }
    }

    /**
     * Arguments are the lldb directory, the socket scheme, the socket directory, the socket file
     * name, and the logging channels. The channels are double-quoted so that a list with spaces
     * stays one argument.
     */
    private String getStartCommand() {
        String lldbStartScript = String.join("/", this.lldbBinDir, "start_lldb_server.sh");
        return String.format(
                Locale.ENGLISH,
                "%s %s %s %s %s \"%s\"",
                lldbStartScript,
                this.lldbDir,
                "unix-abstract",
                this.socketDirectory,
                this.socketFileName,
                this.debuggerState.getLoggingTargetChannels());
    }

    private String getConnectUrl() {
        return String.format(
                Locale.ENGLISH,
                "%s-connect://[%s]%s/%s",
                "unix-abstract",
                this.device.getSerialNumber(),
                this.socketDirectory,
                this.socketFileName);
    }

    /**
     * Calculates and returns a named directory used as the socket connection point.
     *
     * @return Named directory
     */
    private String getNamedSocketDirectory() {
        if (this.clientData == null) {
            logger.warn("myClientData is null");
            return "";
        }

        // Adding the user id gives each user's copy of the app its own socket directory.
        String processName = this.clientData.getPackageName() + "-" + this.clientData.getUserId();

        // Long names keep only their trailing part.
        int maxLength = 74 - 4;

        // maxLength is 70. A 75-character name keeps its last 70 characters, and a name of exactly
        // 70 stays whole, because substring(0) returns all of it.
        if (processName.length() >= maxLength) {
            processName = processName.substring(processName.length() - maxLength);
        }

        return "/" + processName;
    }

    private boolean isRestrictedUser() {
        if (this.clientData == null) {
            return false;
        }

        // Only a valid user id above 0 counts as restricted; without client data the result is
        // false.
        if (this.clientData.isValidUserId() && this.clientData.getUserId() > 0) {
            return true;
        }

        return false;
    }
}
