// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

/** A kind of breakpoint: its id, its title, and the editor of its conditions. */
public abstract class XBreakpointType<B extends XBreakpoint<P>, P extends XBreakpointProperties> {
    private final String id;
    private final String title;

    protected XBreakpointType(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public final String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public XDebuggerEditorsProvider getEditorsProvider(B breakpoint, Project project) {
        return null;
    }
}
