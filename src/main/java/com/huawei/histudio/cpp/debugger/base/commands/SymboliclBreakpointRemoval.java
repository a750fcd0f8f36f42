package com.huawei.histudio.cpp.debugger.base.commands;

/**
 * Deletes the LLDB breakpoint of the given number.
 */
public class SymboliclBreakpointRemoval extends LineBreakpointRemoval {
    public SymboliclBreakpointRemoval(String number) {
        super(number);
    }
}
