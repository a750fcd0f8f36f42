package com.huawei.xray.debug.datacenter.model;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;

/**
 * This class keep the breakpoint information used in a debug session
 */
public class BreakpointInfo {
    /**
     * breakpoint source position
     */
    private XSourcePosition position;

    public BreakpointInfo(XSourcePosition position) {
        this.position = position;
    }

    public XSourcePosition getPosition() {
        return position;
    }

    public void setPosition(XSourcePosition position) {
        this.position = position;
    }

    /**
     * getFile and getLine dereference position, so they throw NullPointerException if position was
     * set to null.
     */
    public VirtualFile getFile() {
        return position.getFile();
    }

    public int getLine() {
        return position.getLine();
    }
}
