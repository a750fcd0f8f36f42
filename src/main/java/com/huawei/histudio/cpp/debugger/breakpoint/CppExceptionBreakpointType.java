/*
 * Declares the C++ exception breakpoint type, whose new breakpoints are added without a dialog.
 */
package com.huawei.histudio.cpp.debugger.breakpoint;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import javax.swing.JComponent;

/**
 * Breakpoints that stop where a C++ exception is thrown or caught.
 */
public class CppExceptionBreakpointType
    extends XBreakpointType<XBreakpoint<CppExceptionBreakpointProperties>, CppExceptionBreakpointProperties> {
    public CppExceptionBreakpointType() {
        // The id is the key under which these breakpoints are stored.
        super("cpp-exception", "C++ Exception Breakpoints");
    }

    /**
     * A breakpoint on thrown C++ exceptions.
     */
    @Override
    public XBreakpoint<CppExceptionBreakpointProperties> addBreakpoint(Project project, JComponent parentComponent) {
        // Default properties stop where an exception is thrown, not where it is caught.
        return XDebuggerManager.getInstance(project).getBreakpointManager()
            .addBreakpoint(this, new CppExceptionBreakpointProperties());
    }
}
