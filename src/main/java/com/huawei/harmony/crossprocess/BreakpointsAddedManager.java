/*
 * Keeps one process-wide list of breakpoints registered through addBreakpoint so they can later be
 * removed together from a project's debugger breakpoint manager. The list is shared by every
 * caller and is not kept per project, so clearBreakpoints removes all collected breakpoints
 * through the given project's manager.
 */
package com.huawei.harmony.crossprocess;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;

import java.util.LinkedList;
import java.util.List;

public class BreakpointsAddedManager {
    private static BreakpointsAddedManager instance = new BreakpointsAddedManager();

    private List<XBreakpoint> breakpointList;

    private BreakpointsAddedManager() {
        breakpointList = new LinkedList<XBreakpoint>();
    }

    public static BreakpointsAddedManager getInstance() {
        return instance;
    }

    public void addBreakpoint(XBreakpoint breakpoint) {
        breakpointList.add(breakpoint);
    }

    public void clearBreakpoints(Project project) {
        // Removing breakpoints changes the breakpoint model, so the removal loop runs inside a
        // write action.
        ApplicationManager.getApplication().runWriteAction(() -> {
            for (XBreakpoint xBreakpoint : this.breakpointList) {
                XBreakpointManager breakpointManager = XDebuggerManager.getInstance(project).getBreakpointManager();
                breakpointManager.removeBreakpoint(xBreakpoint);
            }
            // The list is emptied inside the same write action, only after each removal has run.
            this.breakpointList.clear();
        });

    }

}
