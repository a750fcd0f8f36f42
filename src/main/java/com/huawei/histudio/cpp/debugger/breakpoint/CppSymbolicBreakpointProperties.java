/*
 * Holds the function name of a symbolic breakpoint and persists it as the breakpoint's state.
 */
package com.huawei.histudio.cpp.debugger.breakpoint;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

/**
 * The function name a symbolic breakpoint stops in.
 */
public class CppSymbolicBreakpointProperties extends XBreakpointProperties<CppSymbolicBreakpointProperties> {
    /**
     * Empty until a name is given or state is loaded.
     */
    public String symbol = "";

    public CppSymbolicBreakpointProperties() {
    }

    public CppSymbolicBreakpointProperties(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    @Override
    public CppSymbolicBreakpointProperties getState() {
        // The object itself is the stored state.
        return this;
    }

    @Override
    public void loadState(CppSymbolicBreakpointProperties state) {
        // Only the symbol is copied.
        symbol = state.symbol;
    }
}
