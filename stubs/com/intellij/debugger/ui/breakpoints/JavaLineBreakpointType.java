// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.ui.breakpoints;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

/** The Java line breakpoint. */
public class JavaLineBreakpointType extends XLineBreakpointType<XBreakpointProperties> {
    public JavaLineBreakpointType() {
        super("java-line", "Java Line Breakpoints");
    }

    @Override
    public XBreakpointProperties createBreakpointProperties(VirtualFile file, int line) {
        return null;
    }
}
