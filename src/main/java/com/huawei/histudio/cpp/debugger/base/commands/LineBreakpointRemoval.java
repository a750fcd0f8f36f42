package com.huawei.histudio.cpp.debugger.base.commands;

import java.util.Locale;

/**
 * Deletes the breakpoint of the number LLDB gave it.
 */
public class LineBreakpointRemoval extends LldbCommand {
    private final String number;

    public LineBreakpointRemoval(String number) {
        this.number = number;
    }

    @Override
    protected String getCommandText() {
        return String.format(Locale.ENGLISH, "breakpoint delete %s", number);
    }
}
