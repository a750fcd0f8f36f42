// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** A kind of breakpoint set on a line of a file. */
public abstract class XLineBreakpointType<P extends XBreakpointProperties> extends XBreakpointType<XLineBreakpoint<P>, P> {
    protected XLineBreakpointType(String id, String title) {
        super(id, title);
    }

    public abstract P createBreakpointProperties(VirtualFile file, int line);

    public boolean canPutAt(VirtualFile file, int line, Project project) {
        return false;
    }
}
