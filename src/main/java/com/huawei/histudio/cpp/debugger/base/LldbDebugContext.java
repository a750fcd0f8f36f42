/*
 * Runs one lldb process in MI mode and links its input and output to an IntelliJ debug session.
 * Callers only enqueue LldbCommand objects through sendCmd. A pooled writer thread takes them one
 * at a time, moves each onto a response queue, posts it and waits for its answer before taking the
 * next. A process listener joins output into lines, parses them as MI records and groups them up
 * to each prompt. Each group with a result record goes to the oldest pending command, and other
 * groups are treated as async events such as stops, running and library loads. Four
 * id-to-breakpoint maps link the numbers lldb reports to the IDE's breakpoints.
 */
package com.huawei.histudio.cpp.debugger.base;

import com.android.sdklib.devices.Abi;
import com.huawei.histudio.cpp.debugger.base.commands.ContinueCommand;
import com.huawei.histudio.cpp.debugger.base.commands.CustomCommand;
import com.huawei.histudio.cpp.debugger.base.commands.ExceptionBreakpointInsertion;
import com.huawei.histudio.cpp.debugger.base.commands.ExceptionBreakpointRemoval;
import com.huawei.histudio.cpp.debugger.base.commands.ExitCommand;
import com.huawei.histudio.cpp.debugger.base.commands.FrameInfoCommand;
import com.huawei.histudio.cpp.debugger.base.commands.InterruptCommand;
import com.huawei.histudio.cpp.debugger.base.commands.LineBreakpointInsertion;
import com.huawei.histudio.cpp.debugger.base.commands.LineBreakpointRemoval;
import com.huawei.histudio.cpp.debugger.base.commands.LldbCommand;
import com.huawei.histudio.cpp.debugger.base.commands.RunToPositionCommand;
import com.huawei.histudio.cpp.debugger.base.commands.StepIntoCommand;
import com.huawei.histudio.cpp.debugger.base.commands.StepOutCommand;
import com.huawei.histudio.cpp.debugger.base.commands.StepOverCommand;
import com.huawei.histudio.cpp.debugger.base.commands.SymbolicBreakpointInsertion;
import com.huawei.histudio.cpp.debugger.base.commands.SymboliclBreakpointRemoval;
import com.huawei.histudio.cpp.debugger.base.commands.ThreadInfoCommand;
import com.huawei.histudio.cpp.debugger.base.commands.WatchpointInsertion;
import com.huawei.histudio.cpp.debugger.base.commands.WatchpointRemoval;
import com.huawei.histudio.cpp.debugger.breakpoint.CppExceptionBreakpointProperties;
import com.huawei.histudio.cpp.debugger.breakpoint.CppSymbolicBreakpointProperties;
import com.huawei.histudio.cpp.debugger.breakpoint.CppWatchpointProperties;
import com.huawei.histudio.cpp.debugger.breakpoint.CppWatchpointType;
import com.huawei.histudio.cpp.debugger.frame.LldbStackFrame;
import com.huawei.histudio.cpp.debugger.frame.LldbSuspendCause;
import com.huawei.histudio.cpp.debugger.run.NativeAppDebugProcess;
import com.huawei.histudio.cpp.debugger.utils.DebuggerUtils;
import com.huawei.histudio.cpp.debugger.utils.LldbValueNodeHelper;
import com.huawei.histudio.cpp.debugger.utils.LogUtils;
import com.huawei.histudio.cpp.debugger.utils.ProgressTracker;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.OSProcessUtil;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.BidirectionalMap;
import com.intellij.util.io.BaseOutputReader;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.SuspendPolicy;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.frame.XCompositeNode;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

import org.eclipse.cdt.dsf.mi.service.command.output.MIAsyncRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIParser;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.jetbrains.annotations.NotNull;

/**
 * Lldb调试上下文
 *
 */
public class LldbDebugContext {
    private static final Logger LOG = Logger.getInstance(LldbDebugContext.class);

    private final XDebugSession myDebugSession;
    /**
     * Keys are the breakpoint ids lldb reports, which arrive as "bkptno" in stop records. Values
     * are the IDE breakpoints, and the bidirectional map allows lookup both ways.
     */
    private final BidirectionalMap<String, XLineBreakpoint<XBreakpointProperties<?>>> myBreakpointToIndexMap = new BidirectionalMap<>();
    /**
     * One exception breakpoint can sit under two ids, one for "throw" and one for "catch", so its
     * removal collects every key for the value.
     */
    private final BidirectionalMap<String, XBreakpoint<CppExceptionBreakpointProperties>> myExceptionBreakpointToIndexMap = new BidirectionalMap<>();
    private final BidirectionalMap<String, XBreakpoint<CppWatchpointProperties>> myWatchpointToIndexMap = new BidirectionalMap<>();
    private final BidirectionalMap<String, XBreakpoint<CppSymbolicBreakpointProperties>> mySymbolicBreakpointToIndexMap = new BidirectionalMap<>();
    /**
     * Commands waiting for the writer thread, unbounded, so sendCmd never blocks its caller.
     */
    private final LinkedBlockingDeque<LldbCommand> myCommandsToWrite = new LinkedBlockingDeque<>();
    /**
     * Commands already taken by the writer thread, in send order. Each result record is matched to
     * the head of this queue, so the order here must match the order lldb answers in.
     */
    private final LinkedBlockingDeque<LldbCommand> myCommandsToResponse = new LinkedBlockingDeque<>();
    /**
     * Passed to every FrameInfoCommand to decide whether static variables are listed with a frame.
     */
    private final boolean myIsStaticVarsShow;
    private Process myProcess;
    private boolean myInitialized = false;
    /**
     * Stays 0 until start reads the lldb process id. stop uses 0 as the signal to send an exit
     * command instead of killing the process.
     */
    private int PID = 0;
    /**
     * Directory of the locally built symbols. A loaded module whose file lies directly in it marks
     * the session as initialized. It stays null when no ABIs or no symbol directories are found,
     * and then that match never happens.
     */
    private File myLocalBuildSymbolDir = null;
    private ProgressTracker myProgressTracker;

    /**
     * Lets the first stop event finish the progress tracker exactly once.
     */
    private boolean myFirstStopped = true;

    /**
     * A null ABI list skips the symbol directory search and leaves myLocalBuildSymbolDir null.
     */
    public LldbDebugContext(XDebugSession debugSession, boolean isStaticVarsShow, List<Abi> abis, ProgressTracker progressTracker) {
        this.myDebugSession = debugSession;
        this.myIsStaticVarsShow = isStaticVarsShow;
        this.myProgressTracker = progressTracker;
        if (abis == null) {
            return;
        }
        Set<File> actualSymbolDir = DebuggerUtils.getLocalSymbolDirs(debugSession.getProject(), DebuggerUtils.getAbiNameSet(abis));
        if (actualSymbolDir.size() > 0) {
            // Only one directory is kept: whichever element the set's iteration yields first.
            myLocalBuildSymbolDir = new ArrayList<>(actualSymbolDir).get(0);
        }
    }

    /**
     * 发送自定义命令
     *
     * @param text text
     */
    public void sendTextCommand(String text) {
        sendCmd(new CustomCommand(text));
    }

    /**
     * 注册断点
     *
     * @param breakpoint 断点
     */
    public void addLineBreakpoint(XLineBreakpoint<XBreakpointProperties<?>> breakpoint) {
        // Unlike the other add methods, this one blocks its caller until lldb answers, then marks
        // the breakpoint verified or invalid from the response's error flag. The answer only comes
        // once the writer thread has posted the command and the listener has routed the result
        // back.
        LineBreakpointInsertion bpInsertionCommand = new LineBreakpointInsertion(breakpoint);
        sendCmd(bpInsertionCommand);
        try {
            bpInsertionCommand.waitForResponse();
            if (bpInsertionCommand.hasError()) {
                myDebugSession.setBreakpointInvalid(breakpoint, "Can't set breakpoint to lldb debug server.");
            } else {
                myDebugSession.setBreakpointVerified(breakpoint);
            }
        } catch (InterruptedException e) {
            // An interrupted wait is treated like a failed insertion, so the breakpoint is shown
            // as invalid rather than left unverified.
            LOG.error("Error occurred when registering the breakpoint: " + e.getMessage());
            myDebugSession.setBreakpointInvalid(breakpoint, "Can't set breakpoint to lldb debug server.");
        }
    }

    /**
     * 移除断点
     *
     * @param breakpoint 断点
     */
    public synchronized void removeLineBreakpoint(XLineBreakpoint<XBreakpointProperties<?>> breakpoint) {
        // Only breakpoints that received an lldb id are removed, since an unknown one has nothing
        // to delete. The mapping is dropped before the removal is queued, so a later stop with
        // that id no longer resolves to it.
        if (myBreakpointToIndexMap.containsValue(breakpoint)) {
            String number = this.myBreakpointToIndexMap.getKeysByValue(breakpoint).get(0);
            myBreakpointToIndexMap.removeValue(breakpoint);
            sendCmd(new LineBreakpointRemoval(number));
        }
    }

    public void addExceptionBreakpoint(XBreakpoint<CppExceptionBreakpointProperties> breakpoint) {
        // Each enabled mode sends its own insertion. With both "thrown" and "caught" checked, two
        // lldb breakpoints exist for one IDE breakpoint.
        if (breakpoint.getProperties().getWhenThrown()) {
            sendCmd(new ExceptionBreakpointInsertion(breakpoint, "throw"));
        }

        if (breakpoint.getProperties().getWhenCaught()) {
            sendCmd(new ExceptionBreakpointInsertion(breakpoint, "catch"));
        }
    }

    public void removeExceptionBreakpoint(XBreakpoint<CppExceptionBreakpointProperties> breakpoint) {
        if (myExceptionBreakpointToIndexMap.containsValue(breakpoint)) {
            List<String> ids = myExceptionBreakpointToIndexMap.getKeysByValue(breakpoint);
            myExceptionBreakpointToIndexMap.removeValue(breakpoint);
            if (ids == null) {
                return;
            }
            for (String id : ids) {
                sendCmd(new ExceptionBreakpointRemoval(id));
            }
        }
    }

    public void addWatchpoint(XBreakpoint<CppWatchpointProperties> breakpoint) {
        // Only queues the insertion. The lldb id is stored later through the two-argument
        // overload, and until then removeWatchpoint finds nothing to remove.
        sendCmd(new WatchpointInsertion(breakpoint));
    }

    public void removeWatchpoint(XBreakpoint<CppWatchpointProperties> breakpoint) {
        if (myWatchpointToIndexMap.containsValue(breakpoint)) {
            String number = this.myWatchpointToIndexMap.getKeysByValue(breakpoint).get(0);
            myWatchpointToIndexMap.removeValue(breakpoint);
            sendCmd(new WatchpointRemoval(number));
        }
    }

    /**
     * Records the lldb id for a watchpoint so "watchpoint-hit" stops and removals can find it.
     */
    public synchronized void addWatchpoint(XBreakpoint<CppWatchpointProperties> breakpoint, String value) {
        this.myWatchpointToIndexMap.put(value, breakpoint);
    }

    public void addSymbolicBreakpoint(XBreakpoint<CppSymbolicBreakpointProperties> breakpoint) {
        // Queues the insertion without waiting. The id arrives later through the two-argument
        // overload.
        sendCmd(new SymbolicBreakpointInsertion(breakpoint));
    }

    public void removeSymbolicBreakpoint(XBreakpoint<CppSymbolicBreakpointProperties> breakpoint) {
        if (mySymbolicBreakpointToIndexMap.containsValue(breakpoint)) {
            String number = this.mySymbolicBreakpointToIndexMap.getKeysByValue(breakpoint).get(0);
            mySymbolicBreakpointToIndexMap.removeValue(breakpoint);
            sendCmd(new SymboliclBreakpointRemoval(number));
        }
    }

    /**
     * Stores the lldb id so a "breakpoint-hit" stop with this number resolves to the symbolic
     * breakpoint.
     */
    public synchronized void addSymbolicBreakpoint(XBreakpoint<CppSymbolicBreakpointProperties> breakpoint, String value) {
        this.mySymbolicBreakpointToIndexMap.put(value, breakpoint);
    }

    public void resume() {
        sendCmd(new ContinueCommand());
    }

    public void stepOver() {
        sendCmd(new StepOverCommand());
    }

    public void stepInto() {
        sendCmd(new StepIntoCommand());
    }

    public void stepOut() {
        sendCmd(new StepOutCommand());
    }

    public void pausing() {
        sendCmd(new InterruptCommand());
    }

    public void runToPosition(@NotNull XSourcePosition position) {
        // The position command is queued first and the continue right after it. Because the writer
        // thread handles commands in order, the target is set before execution resumes.
        sendCmd(new RunToPositionCommand(position));
        resume();
    }


    public void stop() {
        // Clears the per-project value node state so a later session does not see stale values
        // from this one.
        LldbValueNodeHelper.getInstance(this.getDebugSession().getProject()).getLldbValueNodeMap().clear();
        LldbValueNodeHelper.getInstance(this.getDebugSession().getProject()).setGlobalFuncName(null);
        // With no known process id the exit is asked of lldb through the queue. Otherwise the
        // process is killed, and the listener's processTerminated then queues the ExitCommand that
        // ends the writer loop.
        if (this.PID == 0) {
            sendCmd(new ExitCommand());
        } else {
            OSProcessUtil.killProcess(this.PID);
        }

        // 删除所有watchpoint
        XBreakpoint<?>[] xBreakpoints = ReadAction.compute(() -> XDebuggerManager.getInstance(myDebugSession.getProject()).getBreakpointManager().getAllBreakpoints());
        // Watchpoints are removed from the IDE's breakpoint manager when the session stops. The
        // list is read under a read action and changed under a write action, and computeAndWait
        // blocks until the removal is done.
        WriteAction.computeAndWait(() -> {
            for (int i = 0; i < xBreakpoints.length; i++) {
                if (xBreakpoints[i].getType() instanceof CppWatchpointType) {
                    XDebuggerManager.getInstance(myDebugSession.getProject()).getBreakpointManager().removeBreakpoint(xBreakpoints[i]);
                }
            }
            return null;

        });

    }
    /**
     * 发送堆栈信息
     *
     * @param frame frame
     */
    public void sendStackCommand(LldbStackFrame frame, XCompositeNode node, boolean isMethodChange) {
        // Frame details are fetched through the same ordered queue. The result is put into the
        // given node once the command handles its response.
        sendCmd(new FrameInfoCommand(frame, node, isMethodChange, this.myIsStaticVarsShow));
    }

    public void start(String lldbCmd) throws IOException {
        // The whole lldbCmd string is used as a single program path, with no splitting into
        // arguments.
        ProcessBuilder processBuilder = new ProcessBuilder(lldbCmd);
        // stderr is merged into stdout, so error text reaches the same MI line parser.
        processBuilder.redirectErrorStream(true);
        this.myProcess = processBuilder.start();
        this.PID = OSProcessUtil.getProcessID(myProcess);
        ProcessHandler processHandler = new MyProcessHandler(this.myProcess, lldbCmd);
        // Starts reading output, then attaches the MI listener and the writer thread.
        processHandler.startNotify();
        processAddListener(processHandler);
        // The writer loop ends when processOneCommand reports an ExitCommand, or on the first I/O
        // or interrupt error. After that, queued commands are never sent.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            while (true) {
                try {
                    if (processOneCommand()) {
                        break;
                    }
                } catch (IOException | InterruptedException e) {
                    LOG.error("Command thread throws an exception.", e);
                    break;
                }
            }
        });
    }

    /**
     * 增加进程监听器
     *
     * @param processHandler processHandler
     */
    private void processAddListener(ProcessHandler processHandler) {
        // The listener's state is kept only in this anonymous instance: a partial line buffer plus
        // the records seen since the last prompt.
        processHandler.addProcessListener(new ProcessAdapter() {
            private List<MIOOBRecord> oobRecords = new ArrayList<>();
            private MIResultRecord resultRecord = null;
            private MIParser parser = new MIParser();
            private StringBuilder lineBuffer = new StringBuilder();

            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                // Queuing an exit lets the writer thread leave its blocking take. The IDE session
                // is then stopped.
                LldbDebugContext.this.sendCmd(new ExitCommand());
                LldbDebugContext.this.myDebugSession.stop();
            }

            @Override
            public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
                if (event == null) {
                    return;
                }
                String line = event.getText();
                // Output can arrive in fragments. Text without a trailing newline is held until a
                // chunk ending in "\n" completes the line, and only full lines are parsed.
                if (line.endsWith("\n")) {
                    lineBuffer.append(line);
                    line = lineBuffer.toString();
                    lineBuffer.setLength(0);
                    LOG.debug(line);
                    MIParser.RecordType recordType = parser.getRecordType(line);
                    if (MIParser.RecordType.OOBRecord == recordType) {
                        MIOOBRecord oob = parser.parseMIOOBRecord(line);
                        oobRecords.add(oob);
                    }
                    if (MIParser.RecordType.ResultRecord == recordType) {
                        // If more than one result record comes before a prompt, only the last one
                        // is kept.
                        resultRecord = parser.parseMIResultRecord(line);
                    }
                    if (MIParser.RecordType.PrimaryPrompt == recordType) {
                        // A prompt closes the group. For example, "^done" followed by a prompt
                        // yields an output with that result and no OOB records, which then goes to
                        // the oldest pending command.
                        MIOutput output = new MIOutput(resultRecord, oobRecords.toArray(new MIOOBRecord[oobRecords.size()]));
                        LldbDebugContext.this.processMIOutput(output);
                        // Both parts are reset so the next group starts empty.
                        resultRecord = null;
                        oobRecords.clear();
                    }
                } else {
                    lineBuffer.append(line);
                }
            }
        });
    }

    /**
     * 处理一个命令 命令包括 ExitCommand、普通Command
     *
     * @return ExitCommand后返回true 其他返回false
     * @throws IOException          IOException
     * @throws InterruptedException InterruptedException
     */
    private boolean processOneCommand() throws IOException, InterruptedException {
        // take blocks until a command is queued. The command is put on the response queue before
        // it is posted, so a fast reply always finds it there.
        LldbCommand command = myCommandsToWrite.take();
        myCommandsToResponse.add(command);
        // ExitCommand is never posted and ends the loop.
        if (command instanceof ExitCommand) {
            return true;
        }
        command.post(this);
        // Waiting here keeps one command in flight at a time, which is what lets results be
        // matched first-in, first-out.
        command.waitForResponse();
        return false;
    }

    /**
     * 发送命令
     *
     * @param command 命令对象
     */
    public void sendCmd(LldbCommand command) {
        myCommandsToWrite.addLast(command);
    }

    /**
     * 处理收到的数据
     *
     * @param output output
     */
    protected void processMIOutput(MIOutput output) {
        // When a group holds a result record, its OOB records go to the command along with it and
        // are not handled as async events.
        if (output.getMIResultRecord() != null) {
            processCommandResult(output);
        } else {
            for (MIOOBRecord oob : output.getMIOOBRecords()) {
                handleAsyncOutput(oob);
            }
        }
    }

    /**
     * 处理命令调用结果
     *
     * @param output output
     */
    protected void processCommandResult(MIOutput output) {
        // A result with no pending command is dropped silently.
        LldbCommand command = myCommandsToResponse.pollFirst();
        if (command == null) {
            return;
        }
        command.processResponse(this, output);
    }

    /**
     * 处理异步结果信息
     *
     * @param output output
     */
    private void handleAsyncOutput(MIOOBRecord output) {
        // Stream records (console or log text) are ignored. Every other OOB record is assumed to
        // be an MIAsyncRecord by the cast below.
        if (output instanceof MIStreamRecord) {
            return;
        }
        // Only the "stopped", "library-loaded" and "running" async classes are acted on. All
        // others are ignored.
        MIAsyncRecord asyncRecord = (MIAsyncRecord) output;
        String asyncClass = asyncRecord.getAsyncClass();
        if ("stopped".equals(asyncClass)) {
            handleStopped(asyncRecord);
        } else if ("library-loaded".equals(asyncClass)) {
            handleLibraryLoaded(asyncRecord);
        } else if ("running".equals(asyncClass)) {
            handleRunning();
        }
    }

    /**
     * 添加断点
     *
     * @param breakpoint breakpoint
     * @param number number
     */
    public synchronized void addBreakpoint(XLineBreakpoint<XBreakpointProperties<?>> breakpoint, String number) {
        // Stores the lldb number for a line breakpoint. This method and getLineBreakpoint are both
        // synchronized on this object.
        myBreakpointToIndexMap.put(number, breakpoint);
    }

    public void addExceptionBreakpoint(XBreakpoint<CppExceptionBreakpointProperties> breakpoint, String number) {
        myExceptionBreakpointToIndexMap.put(number, breakpoint);
    }

    private void handleStopped(MIAsyncRecord record) {
        XBreakpoint<?> breakpoint = null;
        LldbSuspendCause suspensionCause = null;
        // Missing fields default to an empty string, so an unknown reason falls through to the
        // "Unknown info" branch.
        String reason = this.findItem(record.getMIResults(), "reason").map(Object::toString).orElse("");
        String number = this.findItem(record.getMIResults(), "bkptno").map(Object::toString).orElse("");
        if ("breakpoint-hit".equals(reason)) {
            LogUtils.log("Began to find breakpoint for number " + number, LOG);
            // For "breakpoint-hit", the number is looked up in the line, then exception, then
            // symbolic maps. The first match wins, and only exception hits get a suspend cause
            // here.
            XLineBreakpoint<XBreakpointProperties<?>> lineBreakpoint = getLineBreakpoint(number);
            if (lineBreakpoint != null) {
                breakpoint = lineBreakpoint;
                LogUtils.log("Found line breakpoint for number " + number, LOG);
            } else if (myExceptionBreakpointToIndexMap.containsKey(number)) {
                breakpoint = myExceptionBreakpointToIndexMap.get(number);
                LogUtils.log("Found exception breakpoint for number " + number, LOG);
                suspensionCause = new LldbSuspendCause("Exception", "Exception Breakpoint");
            } else if (mySymbolicBreakpointToIndexMap.containsKey(number)) {
                breakpoint = mySymbolicBreakpointToIndexMap.get(number);
                LogUtils.log("Found symbolic breakpoint for number " + number, LOG);
            } else {
                breakpoint = null;
                LOG.warn("No matching breakpoint found for number " + number);
            }
        } else if ("signal-received".equals(reason)) {
            String signal = this.findItem(record.getMIResults(), "signal-name").map(Object::toString).orElse("");
            suspensionCause = new LldbSuspendCause("Signal", signal + " (signal " + signal + ")");
        } else if ("watchpoint-hit".equals(reason)) {
            LogUtils.log("Began to find watchpoint for number " + number, LOG);
            if (myWatchpointToIndexMap.containsKey(number)) {
                breakpoint = myWatchpointToIndexMap.get(number);
                LogUtils.log("Found line watchpoint for number " + number, LOG);
            }
        } else {
            LogUtils.log("Unknown info: " + reason, LOG);
        }
        // The first stop of any kind ends the startup progress display.
        if (this.myFirstStopped) {
            this.myProgressTracker.finish();
            this.myFirstStopped = false;
        }
        // Every stop queues a thread info command, even when no breakpoint matched. The breakpoint
        // and cause may each be null.
        ThreadInfoCommand command = new ThreadInfoCommand(breakpoint, suspensionCause);
        this.sendCmd(command);
        // A breakpoint with suspend policy NONE is resumed at once. The continue is queued after
        // the thread info command, so it runs after that command has been answered.
        if (breakpoint != null && breakpoint.getSuspendPolicy() == SuspendPolicy.NONE) {
            this.resume();
        }
    }

    private void handleLibraryLoaded(MIAsyncRecord record) {
        // Only checked until initialization succeeds. After that, library loads are ignored.
        if (!myInitialized) {
            String symbolsPath = this.findItem(record.getMIResults(), "id").map(Object::toString).orElse("");
            File symbolFileParent = null;

            // The parent directory is taken only when the reported "id" path exists locally.
            // Otherwise it stays null, and the comparison below fails.
            if (StringUtil.isNotEmpty(symbolsPath) && FileUtil.exists(symbolsPath)) {
                symbolFileParent = FileUtil.getParentFile(new File(symbolsPath));
            }

            // A module loaded from the local symbol directory completes startup: progress ends and
            // pausing is enabled for the session.
            if (myLocalBuildSymbolDir != null && FileUtil.filesEqual(symbolFileParent, myLocalBuildSymbolDir)) {
                myInitialized = true;
                myProgressTracker.finish();
                myDebugSession.setPauseActionSupported(true);
            } else {
                // Every other module only updates the progress text with its path.
                myProgressTracker.updateText("load module: " + symbolsPath);
            }
        }
    }

    private void handleRunning() {
        // Tells the IDE that execution resumed only when it thinks the session is paused, which
        // avoids a duplicate notification.
        if (this.myDebugSession.isPaused()) {
            this.myDebugSession.sessionResumed();
        }
    }

    /**
     * Returns the value of the first result whose variable name matches, or an empty Optional when
     * there is none.
     */
    private Optional<MIValue> findItem(MIResult[] results, String value) {
        return Arrays.stream(results).filter(one -> one.getVariable().equals(value)).findFirst().map(MIResult::getMIValue);
    }

    private synchronized XLineBreakpoint<XBreakpointProperties<?>> getLineBreakpoint(String number) {
        return myBreakpointToIndexMap.get(number);
    }

    public XDebugSession getDebugSession() {
        return this.myDebugSession;
    }

    /**
     * The stdin of the lldb process. Before start has run, myProcess is null and this call throws
     * NullPointerException.
     */
    public OutputStream getOutputStream() {
        return this.myProcess.getOutputStream();
    }

    private static class MyProcessHandler extends OSProcessHandler {
        public MyProcessHandler(@NotNull Process process, String commandLine) {
            super(process, commandLine);
        }

        /**
         * Uses IntelliJ's reader policy for processes that produce output only now and then.
         */
        protected BaseOutputReader.Options readerOptions() {
            return BaseOutputReader.Options.forMostlySilentProcess();
        }
    }

    /**
     * 打印lldb调试server的相关信息到控制台
     *
     * @param message message
     */
    public void printMsgToConsole(String message) {
        // The cast assumes the session's debug process is a NativeAppDebugProcess. Any other type
        // throws ClassCastException.
        NativeAppDebugProcess debugProcess = (NativeAppDebugProcess) myDebugSession.getDebugProcess();
        debugProcess.printMessage(message);
    }

    /**
     * Returns 0 until start has obtained the process id.
     */
    public int getLldbProcessId() {
        return PID;
    }
}
