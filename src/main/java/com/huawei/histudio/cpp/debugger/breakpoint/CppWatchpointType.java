package com.huawei.histudio.cpp.debugger.breakpoint;

import com.huawei.histudio.cpp.debugger.run.NativeAppDebugProcess;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.ui.XBreakpointCustomPropertiesPanel;

import javax.swing.JComponent;

/**
 * Watchpoints on a variable of the native process being debugged; they last as long as its session.
 */
public class CppWatchpointType extends XBreakpointType<XBreakpoint<CppWatchpointProperties>, CppWatchpointProperties> {
    public CppWatchpointType() {
        super("cpp-watchpoint", "C/C++ Watchpoints");
    }

    /**
     * A watchpoint on the variable the user names, in the current native debug session; none
     * without such a session or when the dialog is cancelled.
     */
    @Override
    public XBreakpoint<CppWatchpointProperties> addBreakpoint(Project project, JComponent parentComponent) {
        XDebugSession session = XDebuggerManager.getInstance(project).getCurrentSession();
        if (session == null || !(session.getDebugProcess() instanceof NativeAppDebugProcess)) {
            return null;
        }
        String variable = Messages.showInputDialog(project, "Variable to watch:", getTitle(), null);
        if (StringUtil.isEmptyOrSpaces(variable)) {
            return null;
        }
        return XDebuggerManager.getInstance(project).getBreakpointManager().addBreakpoint(this,
            new CppWatchpointProperties(variable.trim(), (NativeAppDebugProcess) session.getDebugProcess()));
    }

    @Override
    public XBreakpointCustomPropertiesPanel<XBreakpoint<CppWatchpointProperties>> createCustomPropertiesPanel(
        Project project) {
        return new CppWatchpointPropertiesPanel();
    }
}
