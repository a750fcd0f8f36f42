/*
 * Decides, for the combined Java and native debugging mode, whether a running app already has a
 * usable pair of debug sessions, and builds the native debug process that later opens a second
 * session for the Java side. The native session is created first. When the Java attach handler
 * reports a JDWP attach, a separate Java session tab is started whose process is tied to the same
 * native debug process. Both sessions get a listener that brings their tab to the front whenever
 * they pause.
 */
package com.huawei.histudio.cpp.debugger.run.debugger;

import com.android.ddmlib.Client;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.histudio.cpp.debugger.constant.MiscConstants;
import com.huawei.histudio.cpp.debugger.run.DualJavaDebugProcess;
import com.huawei.histudio.cpp.debugger.run.DualNativeDebugProcess;
import com.huawei.histudio.cpp.debugger.run.JavaDebugAttachHandler;
import com.huawei.histudio.cpp.debugger.run.NativeAppDebugProcess;
import com.huawei.histudio.cpp.debugger.run.editor.NativeAppDebuggerState;
import com.huawei.histudio.cpp.debugger.trace.TraceDebug;
import com.huawei.histudio.cpp.debugger.utils.ProgressTracker;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.ui.content.Content;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.NotNull;

/**
 * Reuses the attach flow of the parent class and overrides only the session lookup and the
 * creation of the debug process.
 */
public class DualAppDebugger extends NativeAppDebugger {
    private static final Logger LOG = Logger.getInstance(DualAppDebugger.class);

    @NotNull
    @Override
    public String getId() {
        return "Dual";
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "Dual(Java + Native)";
    }

    private String getDebugType() {
        return "Dual(Java + Native)";
    }

    @Override
    protected boolean hasExistingXDebugSession(Project project, Client client) {
        XDebugSession nativeDebugSession = null;
        XDebugSession javaDebugSession = null;

        // The Java session is matched by comparing this port string with the trimmed debugger
        // address of its connection, while the native session is matched by process id.
        String debugPort = getClientDebugPort(client);
        for (XDebugSession session : XDebuggerManager.getInstance(project).getDebugSessions()) {
            final XDebugProcess debugProcess = session.getDebugProcess();
            if (debugProcess instanceof NativeAppDebugProcess
                    && ((NativeAppDebugProcess) debugProcess).getPid() == client.getClientData().getPid()) {
                nativeDebugSession = session;
            } else if (debugProcess instanceof DualJavaDebugProcess
                    && debugPort.equals(((DualJavaDebugProcess) debugProcess)
                    .getDebuggerSession().getProcess().getConnection().getDebuggerAddress().trim())) {
                javaDebugSession = session;
            } else {
                // Sessions of any other process type are logged and skipped.
                LOG.warn("stub info: " + debugProcess.getClass().getTypeName());
            }
        }
        // With no native session there is nothing to reuse, and the caller goes on to start a new
        // attach.
        if (nativeDebugSession == null) {
            return false;
        }
        // A native session without its Java partner counts as incomplete: it is detached, and
        // false makes the caller start a fresh pair.
        if (javaDebugSession == null) {
            detachXDebugSession(nativeDebugSession);
            return false;
        }
        boolean foundNative = activateDebugSessionWindow(project, nativeDebugSession.getRunContentDescriptor());
        // If the native window cannot be activated, both sessions are detached and false is
        // returned, so a new attach is started on this call.
        if (!foundNative) {
            detachXDebugSession(nativeDebugSession);
            detachXDebugSession(javaDebugSession);
            return false;
        }
        // True only when both sessions exist and the native window was activated.
        return true;
    }

    @Override
    public NativeAppDebugProcess createDebugProcess(@NotNull XDebugSession session,
                                                    @NotNull TextConsoleBuilder consoleBuilder,
                                                    @NotNull ConsolePrinter printer,
                                                    @NotNull ProcessHandlerLaunchStatus launchStatus,
                                                    @NotNull JavaDebugAttachHandler javaAttachHandler,
                                                    @NotNull Client client,
                                                    @NotNull NativeAppDebuggerState debuggerState,
                                                    ProgressTracker progressTracker,
                                                    @NotNull TraceDebug traceDebug) throws ExecutionException {
        // The listener is added before the process is built, so even the first pause of the native
        // session brings its tab forward.
        session.addSessionListener(new MyDebugSessionListener(session));
        final DualNativeDebugProcess dualDebugProcess =
            new DualNativeDebugProcess(session, javaAttachHandler, printer, launchStatus, client, debuggerState, progressTracker);
        // The listener runs when the Java side attaches, which can happen after this method has
        // returned.
        javaAttachHandler.setAttachListener(
            (debuggerSession, debugUIEnvironment)-> {
                RunProfile profile = debugUIEnvironment.getRunProfile();
                try {
                // The Java tab takes the run profile name plus "-java", so for a profile named
                // "app" it is "app-java".
                XDebugSession javaDebugSession = XDebuggerManager.getInstance(session.getProject())
                        .startSessionAndShowTab(profile.getName() + "-java", MiscConstants.DEBUG_ICON,
                                debugUIEnvironment.getReuseContent(), false,
                                new MyJavaDebugProcessStarter(debuggerSession, dualDebugProcess));
                traceDebug.traceSessionPause(javaDebugSession, getDebugType());
                javaDebugSession.addSessionListener(new MyDebugSessionListener(javaDebugSession));
                } catch (ExecutionException e) {
                    // A failure is only logged, so the native session keeps running without a Java
                    // partner.
                    LOG.error(e);
                }
            }
        );
        traceDebug.traceSessionPause(session, getDisplayName());
        return dualDebugProcess;
    }

     /**
      * Brings its session's tab to the front on every pause, and on the first pause also focuses
      * the frame panel.
      */
     private static class MyDebugSessionListener implements XDebugSessionListener {
        private final XDebugSession session;
        private boolean frameContentSelected = false;

        public MyDebugSessionListener(XDebugSession debugSession) {
            this.session = debugSession;
        }

        @Override
        public void sessionPaused() {
            // Runs on the UI thread and blocks the pausing thread until the tab work is done.
            ApplicationManager.getApplication().invokeAndWait(() -> {
                final RunContentDescriptor descriptor = this.session.getRunContentDescriptor();
                final ExecutionManager executionManager = ExecutionManager.getInstance(this.session.getProject());
                executionManager.getContentManager().toFrontRunContent(DefaultDebugExecutor.getDebugExecutorInstance(),
                    descriptor);
                // After the first pause only the tab is raised, so a panel the user picks later is
                // not replaced.
                if (frameContentSelected) {
                    return;
                }
                RunnerLayoutUi ui = this.session.getUI();
                // If no frame content is found, the flag is still set below, so the lookup is
                // never tried again for this session.
                Content frameContent = ui.findContent("FrameContent");
                if (frameContent != null) {
                    ui.selectAndFocus(frameContent, true, true);
                }
                frameContentSelected = true;
            }, ModalityState.defaultModalityState());
        }
    }

    /**
     * Starts the Java side of the session with the JDWP session that was attached and the native
     * process it belongs to.
     */
    private static class MyJavaDebugProcessStarter extends XDebugProcessStarter {
        private DebuggerSession debuggerSession;
        private DualNativeDebugProcess dualDebugProcess;

        public MyJavaDebugProcessStarter(DebuggerSession debuggerSession, DualNativeDebugProcess dualDebugProcess) {
            this.debuggerSession = debuggerSession;
            this.dualDebugProcess = dualDebugProcess;
        }

        @Override
        public XDebugProcess start(XDebugSession xDebugSession) throws ExecutionException {
            // A null session is only logged, and the Java debug process is still built with it.
            if (xDebugSession == null) {
                LOG.error("XDebugSession is null.");
            }
            return new DualJavaDebugProcess(xDebugSession, debuggerSession, dualDebugProcess);
        }
    }
}
