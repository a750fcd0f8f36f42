// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The breakpoints of a project. */
public class XBreakpointManager {
    private final List<XBreakpoint<?>> breakpoints = new CopyOnWriteArrayList<>();

    public XBreakpoint<?>[] getAllBreakpoints() {
        return breakpoints.toArray(new XBreakpoint<?>[0]);
    }

    /**
     * This stub only drops the breakpoint from its list; IntelliJ's breakpoint manager also tells
     * its breakpoint listeners that the breakpoint was removed.
     */
    public void removeBreakpoint(XBreakpoint<?> breakpoint) {
        breakpoints.remove(breakpoint);
    }

    /** A new breakpoint of a type that is not set on a line, e.g. on exceptions. */
    @SuppressWarnings("unchecked")
    public <T extends XBreakpoint<P>, P extends XBreakpointProperties> T addBreakpoint(XBreakpointType<T, P> type,
            P properties) {
        XBreakpoint<P> breakpoint = new XBreakpoint<P>() {
            @Override
            public P getProperties() {
                return properties;
            }

            @Override
            public XSourcePosition getSourcePosition() {
                return null;
            }

            @Override
            public XBreakpointType<?, P> getType() {
                return type;
            }
        };
        // No listener hears of the new breakpoint in this stub, unlike IntelliJ, whose breakpoint
        // manager announces each breakpoint it adds.
        breakpoints.add(breakpoint);
        return (T) breakpoint;
    }

    public <P extends XBreakpointProperties> XLineBreakpoint<P> addLineBreakpoint(XLineBreakpointType<P> type,
            String fileUrl, int line, P properties, boolean temporary) {
        XLineBreakpoint<P> breakpoint = new XLineBreakpoint<P>() {
            @Override
            public P getProperties() {
                return properties;
            }

            @Override
            public XSourcePosition getSourcePosition() {
                VirtualFile file = VirtualFileManager.getInstance().findFileByUrl(fileUrl);
                return file == null ? null : XDebuggerUtil.getInstance().createPosition(file, line);
            }

            @Override
            public XBreakpointType<?, P> getType() {
                return type;
            }

            @Override
            public int getLine() {
                return line;
            }

            @Override
            public String getFileUrl() {
                return fileUrl;
            }

            // This stub cuts the scheme off every URL and keeps its separators, unlike IntelliJ,
            // which turns only local file URLs into system paths.
            @Override
            public String getPresentableFilePath() {
                return fileUrl.substring(fileUrl.indexOf("://") + 3);
            }

            @Override
            public String getShortFilePath() {
                return fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
            }
        };
        breakpoints.add(breakpoint);
        return breakpoint;
    }

    /** The breakpoint of that type on the line of the file, or null. */
    @SuppressWarnings("unchecked")
    public <P extends XBreakpointProperties> XLineBreakpoint<P> findBreakpointAtLine(XLineBreakpointType<P> type,
            VirtualFile file, int line) {
        for (XBreakpoint<?> breakpoint : breakpoints) {
            if (breakpoint instanceof XLineBreakpoint && breakpoint.getType() == type
                    && ((XLineBreakpoint<?>) breakpoint).getLine() == line
                    && file.getUrl().equals(((XLineBreakpoint<?>) breakpoint).getFileUrl())) {
                return (XLineBreakpoint<P>) breakpoint;
            }
        }
        return null;
    }
}
