package com.huawei.histudio.cpp.debugger.breakpoint;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import javax.swing.JComponent;

/**
 * Breakpoints of the dual (Java and native) debugger on the native functions whose names match a
 * regular expression.
 */
public class DualNativeBreakpointType
    extends XBreakpointType<XBreakpoint<DualNativeBreakpointProperties>, DualNativeBreakpointProperties> {
    public DualNativeBreakpointType() {
        super("cpp-dual-native", "Native Method Breakpoints");
    }

    /**
     * A breakpoint on the functions matching the expression the user gives; none when the dialog is
     * cancelled.
     */
    @Override
    public XBreakpoint<DualNativeBreakpointProperties> addBreakpoint(Project project, JComponent parentComponent) {
        String regex = Messages.showInputDialog(project, "Native method name (regular expression):", getTitle(), null);
        if (StringUtil.isEmptyOrSpaces(regex)) {
            return null;
        }
        return XDebuggerManager.getInstance(project).getBreakpointManager()
            .addBreakpoint(this, new DualNativeBreakpointProperties(regex.trim()));
    }
}
