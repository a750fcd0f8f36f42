package com.huawei.histudio.cpp.debugger.breakpoint;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

/**
 * Whether a C++ exception breakpoint stops where an exception is thrown, where it is caught, or both.
 */
public class CppExceptionBreakpointProperties extends XBreakpointProperties<CppExceptionBreakpointProperties> {
    public boolean whenThrown = true;

    public boolean whenCaught = false;

    public boolean getWhenThrown() {
        return whenThrown;
    }

    public boolean getWhenCaught() {
        return whenCaught;
    }

    @Override
    public CppExceptionBreakpointProperties getState() {
        return this;
    }

    @Override
    public void loadState(CppExceptionBreakpointProperties state) {
        whenThrown = state.whenThrown;
        whenCaught = state.whenCaught;
    }
}
