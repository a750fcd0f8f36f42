// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

public interface XLineBreakpoint<P extends XBreakpointProperties> extends XBreakpoint<P> {
    int getLine();

    String getFileUrl();

    String getPresentableFilePath();

    String getShortFilePath();
}
