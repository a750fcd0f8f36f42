package com.huawei.histudio.cpp.debugger.base.commands;

/**
 * Deletes the LLDB breakpoint of the given number.
 */
public class ExceptionBreakpointRemoval extends LineBreakpointRemoval {
    public ExceptionBreakpointRemoval(String number) {
        super(number);
    }
}
