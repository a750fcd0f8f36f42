/*
 * Attaches the IDE's Java debugger to the virtual machine described by a debug UI environment and
 * opens a debugger tab for it, named after the session and a specific module. getInstance creates
 * a new manager on each call, holding only the project and module. attachVirtualMachine first
 * attaches through DebuggerManagerEx. Only if that yields a session does it start an XDebugSession
 * whose process is a CrossProcessJavaDebugProcess wrapping the attached session.
 */
package com.huawei.harmony.crossprocess;

import com.huawei.harmony.utils.ResourceUtils;
import com.intellij.debugger.DebugEnvironment;
import com.intellij.debugger.DebugUIEnvironment;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 跨端调试相关的Manager
 */
public class CrossProcessDebuggerPanelsManager {

    private final Project myProject;
    private final Module myModule;

    public CrossProcessDebuggerPanelsManager(Project project, Module module) {
        this.myProject = project;
        this.myModule = module;
    }

    /**
     * Each call builds a new manager, so no state is shared between callers.
     */
    @Contract("_ -> new")
    @NotNull
    public static CrossProcessDebuggerPanelsManager getInstance(Project project, Module module) {
        return new CrossProcessDebuggerPanelsManager(project, module);
    }

    @Nullable
    public RunContentDescriptor attachVirtualMachine(DebugUIEnvironment environment) throws ExecutionException {
        final DebugEnvironment demodelEnv = environment.getEnvironment();

        final DebuggerSession debuggerSession =
                DebuggerManagerEx.getInstanceEx(this.myProject).attachVirtualMachine(demodelEnv);

        // Attaching may produce no session; then no tab is opened and the caller receives null.
        if (debuggerSession == null) {
            return null;
        }

        // The tab title joins the session name and module name with "-". For example, session
        // "app" and module "lib" give "app-lib". ResourceUtils.CROSS_DEVICE is passed as the tab
        // icon, and the reuse content comes from the environment. With false, the tool window is
        // not limited to appearing only on suspend.
        XDebugSession debugSession = XDebuggerManager
                .getInstance(this.myProject)
                .startSessionAndShowTab(
                        demodelEnv.getSessionName() + "-" + this.myModule.getName(),
                        ResourceUtils.CROSS_DEVICE,
                        environment.getReuseContent(),
                        false,
                        new XDebugProcessStarter() {
                            @NotNull
                            @Override
                            public XDebugProcess start(@NotNull XDebugSession xDebugSession) {
                                // The starter runs while the XDebugSession is created and binds it
                                // to the Java session attached above.
                                return new CrossProcessJavaDebugProcess(xDebugSession, debuggerSession);
                            }
                        });

        // The new tab's descriptor is handed back so the run system can manage it.
        return debugSession.getRunContentDescriptor();
    }
}
