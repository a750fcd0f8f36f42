/*
 * Runs a native debug session as an IDE debug process backed by lldb-mi and an lldb-server on the
 * device. The constructor builds the LLDB context, the symbol searcher and the server launcher,
 * all sharing the client's ABIs and the progress tracker. start() pushes the server files, starts
 * the server, launches lldb-mi, sends startup settings, connects with retries, then adds symbol
 * search paths. sessionInitialized() attaches to the app's pid through the same context, sends
 * post-attach settings, resumes the app and then attaches the Java debugger. Stepping, pausing and
 * stopping are handed straight to the context.
 */
package com.huawei.histudio.cpp.debugger.run;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.Client;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.TimeoutException;
import com.android.sdklib.devices.Abi;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.histudio.cpp.completion.CppDebuggerEditorsProvider;
import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.base.commands.ContinueCommand;
import com.huawei.histudio.cpp.debugger.base.commands.CustomCommand;
import com.huawei.histudio.cpp.debugger.base.commands.LldbCommand;
import com.huawei.histudio.cpp.debugger.base.commands.ProcessAttach;
import com.huawei.histudio.cpp.debugger.breakpoint.CppBreakpointType;
import com.huawei.histudio.cpp.debugger.breakpoint.CppExceptionBreakpointHandler;
import com.huawei.histudio.cpp.debugger.breakpoint.CppExceptionBreakpointType;
import com.huawei.histudio.cpp.debugger.breakpoint.CppLineBreakpointHandler;
import com.huawei.histudio.cpp.debugger.breakpoint.CppSymbolicBreakpointHandler;
import com.huawei.histudio.cpp.debugger.breakpoint.CppSymbolicBreakpointType;
import com.huawei.histudio.cpp.debugger.breakpoint.CppWatchpointHandler;
import com.huawei.histudio.cpp.debugger.breakpoint.CppWatchpointType;
import com.huawei.histudio.cpp.debugger.constant.PathConstants;
import com.huawei.histudio.cpp.debugger.run.editor.NativeAppDebuggerState;
import com.huawei.histudio.cpp.debugger.utils.DebuggerUtils;
import com.huawei.histudio.cpp.debugger.utils.ProgressTracker;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.ui.XDebugTabLayouter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.android.facet.AndroidFacet;
import org.jetbrains.android.facet.SourceProviderManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@link NativeAppDebugProcess} is an implementation of the
 * {@link XDebugProcess} that debugs a native app process through an LLDB server
 * on the device.
 */
public class NativeAppDebugProcess extends XDebugProcess {
    private static final Logger logger = Logger.getInstance(NativeAppDebugProcess.class);

    private final LldbServerLauncher launcher;
    private final Client client;
    private final LldbDebugContext debugContext;
    private AndroidFacet facet;
    private List<Abi> abis;
    private NativeAppDebuggerState debuggerState;
    private ConsolePrinter printer;
    private JavaDebugAttachHandler javaAttachHandler;
    private SymbolFileSearcher symbolFileSearcher;
    private Project project;
    private ProgressTracker progressTracker;
    /**
     * Written only by connectToServer() and read by start() to decide whether the connection
     * failed.
     */
    private boolean serverConnected;

    public NativeAppDebugProcess(@NotNull XDebugSession session,
                                 @NotNull JavaDebugAttachHandler javaAttachHandler,
                                 @NotNull ConsolePrinter printer,
                                 @NotNull ProcessHandlerLaunchStatus launchStatus,
                                 @NotNull Client client,
                                 @NotNull NativeAppDebuggerState debuggerState,
                                 ProgressTracker progressTracker)
            throws ExecutionException {
        super(session);
        this.javaAttachHandler = javaAttachHandler;
        this.printer = printer;
        this.client = client;
        this.abis = DebuggerUtils.getClientAbis(client);
        this.debuggerState = debuggerState;
        this.debugContext = new LldbDebugContext(session, this.debuggerState.getShowStaticGlobalVars(),abis,progressTracker);
        this.symbolFileSearcher = new SymbolFileSearcher(this.debuggerState, abis);
        this.progressTracker = progressTracker;
        // project stays null when there is no session; getLldbMiExecutable(), pushFiles() and
        // printMessage() read it later.
        if(Objects.nonNull(session)){
            this.project = session.getProject();
        }
        try {
            // The launcher's constructor talks to the device, so ADB failures are turned into
            // ExecutionException here. Its IllegalStateException for an unsupported run-as is not
            // caught.
            this.launcher = new LldbServerLauncher(client, launchStatus, printer, this.debuggerState,abis,progressTracker); //启动LLDB 服务器参数
        } catch (IOException | TimeoutException | AdbCommandRejectedException | ShellCommandUnresponsiveException e) {
            logger.error("Error occurred when starting the LLDB server: " + e.getMessage());
            throw new ExecutionException(e);
        }
    }

    public void setFacet(AndroidFacet facet) {
        this.facet = facet;
    }

    /**
     * 获取调试表达式编辑器
     */
    @NotNull
    @Override
    public XDebuggerEditorsProvider getEditorsProvider() {
        return new CppDebuggerEditorsProvider();
    }

    /**
     * 设置调试标签
     */
    @NotNull
    @Override
    public XDebugTabLayouter createTabLayouter() {
        return new CommandConsoleTab(debugContext);
    }

    /**
     * 返回断点处理器,处理行、异常、监视、符号四类断点
     *
     * @return Breakpoint handlers for the native debugger
     */
    @Override
    public XBreakpointHandler<?>[] getBreakpointHandlers() {
        // Builds new handlers on each call; all four send their breakpoint commands through the
        // same debug context.
        return new XBreakpointHandler[]{new CppLineBreakpointHandler(CppBreakpointType.class, this.debugContext),
                new CppExceptionBreakpointHandler(CppExceptionBreakpointType.class, this.debugContext),
                new CppWatchpointHandler(CppWatchpointType.class, this.debugContext),
                new CppSymbolicBreakpointHandler(CppSymbolicBreakpointType.class, this.debugContext)};
    }

    /**
     * Steps run in a fixed order: files must be on the device before the server starts, and
     * lldb-mi must be running before any command is sent. Any failure ends the start with
     * ExecutionException.
     */
    public final void start() throws ExecutionException {
        //发送-> 推送文件到设备
        this.launcher.pushFiles(this.project);

        //发送-> 启动服务器 ,服务器生成后返回服务器连接路径,作为参数传入 connectToServer(connectUrl);
        String connectUrl = this.launcher.startServer();

        try {

            //启动调试器 lldb-mi
            this.debugContext.start(getLldbMiExecutable()); //构建并获取lldb-mi路径

            sendCommands("Startup", getStartupCommands(this.facet, this.client)); //发送启动命令

            connectToServer(connectUrl); //调用 LldbServerLauncher#startServer 后返回连接进程则连接
            // connectToServer() never throws for a failed connection, so the flag is checked here
            // to turn that into an error.
            if (!this.serverConnected) {
                throw new ExecutionException("Unable to connect to the LLDB server.");
            }

            addSymbolSearchPaths();//添加符号搜索路径
        } catch (IOException | InterruptedException e) {
            throw new ExecutionException("Unable to create or start the LLDB server.", e);
        }
    }


    private void connectToServer(String connectUrl) throws InterruptedException {
        // The remote platform must be selected before "platform connect" can take the URL.
        this.debugContext.sendCmd(new CustomCommand("platform select remote-ohos"));

        // 50 attempts * 100 ms = 5 seconds (max) to connect.
        boolean error;
        int tryNum = 50;
        do {
            // A new command object is built for each attempt, because each one carries its own
            // response and error state.
            LldbCommand connectCommand = new CustomCommand("platform connect " + connectUrl).setPreHandler(() -> progressTracker.update("Connecting LLDB server"));
            this.debugContext.sendCmd(connectCommand);
            connectCommand.waitForResponse();
            // The first successful attempt ends the loop. The log shows tryNum counting down from
            // 50 to 1, so it reports the attempts left, not the attempts made.
            error = connectCommand.hasError();

            // There is no sleep after the final attempt. When all attempts fail the method
            // records it, and start() raises an error.
            if (error && tryNum > 1) {
                Thread.sleep(100);
            }

            logger.info(String.format(Locale.ENGLISH, "Attempts to connect to the LLDB server: %s; error: %s", tryNum, error));
        } while (error && --tryNum > 0);
        this.serverConnected = !error;
    }

    private void addSymbolSearchPaths() {
        try {

            Set<File> dirs = this.symbolFileSearcher.getSymbolDirectories(this.facet);

            // No directories is reported on the console but is not an error; start() still
            // succeeds.
            if (dirs.isEmpty()) {
                printer.stderr("No symbol directories found");
                return;
            }

            for (File d : dirs) {
                // Each directory is appended, not set, so the paths add to any search paths
                // already configured. Quoting keeps paths with spaces intact.
                this.debugContext.sendTextCommand("settings append " + "target.exec-search-paths" + " \"" + d.getCanonicalPath() + "\"");
            }
        } catch (IOException e) {
            // A canonical-path failure skips the directories not yet added and is only logged.
            logger.error("Error occurred when obtaining " + "exec-search-paths" + ": " + e.getMessage());
        }
    }

    @Override
    public void sessionInitialized() {
        logger.info("Session initialized.");

        try {
            // Attach, post-attach settings and continue are sent in this order. The Java debugger
            // is attached only after the native process is resumed.
            this.debugContext.sendCmd(new ProcessAttach(this.client.getClientData().getPid())
                    .setPreHandler(() -> progressTracker.update("Attaching to the app"))
                    .setPostHandler(() -> printer.stdout("Attached to process " + this.getPid())));
            sendCommands("Post attach", this.getPostAttachCommands());
            this.debugContext.sendCmd(new ContinueCommand().setPreHandler(() -> progressTracker.update("Resuming the app process")));
            this.javaAttachHandler.attach();
        } catch (ExecutionException e) {
            // Failures are logged and not rethrown, so the session stays open without the Java
            // attach.
            logger.error(e);
        }
    }

    @Override
    public void resume(@Nullable XSuspendContext context) {
        this.debugContext.resume();
    }

    @Override
    public void startStepOver(@Nullable XSuspendContext context) {
        this.debugContext.stepOver();
    }

    @Override
    public void startStepInto(@Nullable XSuspendContext context) {
        this.debugContext.stepInto();
    }

    @Override
    public void startForceStepInto(@Nullable XSuspendContext context) {
        // LLDB has no separate forced step here, so this behaves like a normal step into.
        this.debugContext.stepInto();
    }

    @Override
    public void startStepOut(@Nullable XSuspendContext context) {
        this.debugContext.stepOut();
    }

    @Override
    public void startPausing() {
        this.debugContext.pausing();
    }

    @Override
    public void runToPosition(@NotNull XSourcePosition position, @Nullable XSuspendContext context) {
        this.debugContext.runToPosition(position);
    }

    @Override
    public void stop() {
        // The LLDB context is stopped before the IDE session, and the progress tracker is finished
        // last.
        this.debugContext.stop();
        this.getSession().stop();
        logger.info("Debugging stopped.");
        this.progressTracker.finish();
    }

    private String getLldbMiExecutable() {
        // Windows and macOS run the bundled lldb-mi binary from the project's lldb-mi directory;
        // other systems use the StartLldb.sh script instead.
        if (SystemInfo.isWindows) {
            return Paths.get(DebuggerUtils.getLldbMiDir(this.project), "lldb-mi.exe").toString();
        } else if (SystemInfo.isMac) {
            return Paths.get(DebuggerUtils.getLldbMiDir(this.project), "lldb-mi").toString();
        } else {
            return Paths.get(PathConstants.scriptsDir, "StartLldb.sh").toString();
        }
    }

    @NotNull
    public Client getClient() {
        return this.client;
    }

    public int getPid() {
        return this.client.getClientData().getPid();
    }

    private List<String> getStartupCommands(@NotNull AndroidFacet facet, final Client client) {
        List<String> cmds = new ArrayList<>();
        final Collection<File> javaSrcDirs = facet != null
                ? SourceProviderManager.getInstance(facet).getSources().getJavaDirectories() : null;
        // True only when the app is native-debuggable and its facet has Java source directories. A
        // null facet or client gives false, which then appears in the JIT breakpoint setting
        // below.
        boolean aotDebugging = client != null &&
                client.getClientData().isNativeDebuggable() &&
                javaSrcDirs != null && !javaSrcDirs.isEmpty();

        // Do not ask for confirmation of commands.
        cmds.add("settings set auto-confirm true");

        // This instructs lldb-mi to look for sources
        //为lldb-mi配置dwarf文件搜索配置
        cmds.add("settings set plugin.symbol-file.dwarf.comp-dir-symlink-paths /proc/self/cwd");
        cmds.add("settings set plugin.jit-loader.gdb.enable-jit-breakpoint " + aotDebugging);
        // User startup commands come after the built-in settings, so they are sent later and can
        // change them.
        cmds.addAll(this.debuggerState.getUserStartupCommands());

        return cmds;
    }

    /**
     * Entries are trimmed and blank ones skipped, so empty lines in user command lists send
     * nothing.
     */
    private void sendCommands(@NotNull String prefix, @NotNull List<String> cmds) {
        for (String cmd : cmds) {
            cmd = cmd.trim();
            if (!cmd.isEmpty()) {
                logger.info(String.format(Locale.ENGLISH, "%s command: \"%s\"", prefix, cmd));
                this.debugContext.sendTextCommand(cmd);
            }
        }
    }

    public Project getProject() {
        return project;
    }
    public LldbDebugContext getDebugContext() {
        return debugContext;
    }

    public final void printMessage(@Nullable final String message) {
        // Nothing is printed for a null message or once the project is disposed.
        if ((message != null) && !project.isDisposed())  {
            // HTML tags are stripped, and a line separator is added when missing so each message
            // ends its own console line.
            String scrubbed = StringUtil.stripHtml(message, true);
            if (!StringUtil.endsWithLineBreak(scrubbed)) {
                scrubbed += System.lineSeparator();
            }

            // Print the message to the debug process console.
            getProcessHandler().notifyTextAvailable(scrubbed, ProcessOutputTypes.SYSTEM);
        }
    }

    private List<String> getPostAttachCommands() {
        List<String> cmds = new ArrayList<>();

        // Clear the step-avoid regular expression.
        cmds.add("settings set target.process.thread.step-avoid-regexp ''");

        // Show jboolean values as booleans.
        cmds.add("type format add --format boolean jboolean");

        // User post-attach commands follow the built-in ones and are sent after them by
        // sessionInitialized().
        cmds.addAll(this.debuggerState.getUserPostAttachCommands());

        return cmds;
    }
}
