package com.huawei.ace.debug.breakpoint;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

/**
 * The properties of a JavaScript line breakpoint: it has none of its own to keep.
 */
public class AceLineBreakpointProperties extends XBreakpointProperties<AceLineBreakpointProperties> {
    @Override
    public AceLineBreakpointProperties getState() {
        return this;
    }

    @Override
    public void loadState(AceLineBreakpointProperties state) {
    }
}
