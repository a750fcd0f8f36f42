package com.huawei.histudio.cpp.debugger.breakpoint;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import javax.swing.JComponent;

/**
 * Breakpoints that stop in every function of a name.
 */
public class CppSymbolicBreakpointType
    extends XBreakpointType<XBreakpoint<CppSymbolicBreakpointProperties>, CppSymbolicBreakpointProperties> {
    public CppSymbolicBreakpointType() {
        super("cpp-symbolic", "C/C++ Symbolic Breakpoints");
    }

    /**
     * A breakpoint on the function name the user gives; none when the dialog is cancelled.
     */
    @Override
    public XBreakpoint<CppSymbolicBreakpointProperties> addBreakpoint(Project project, JComponent parentComponent) {
        String symbol = Messages.showInputDialog(project, "Function name:", getTitle(), null);
        if (StringUtil.isEmptyOrSpaces(symbol)) {
            return null;
        }
        return XDebuggerManager.getInstance(project).getBreakpointManager()
            .addBreakpoint(this, new CppSymbolicBreakpointProperties(symbol.trim()));
    }
}
