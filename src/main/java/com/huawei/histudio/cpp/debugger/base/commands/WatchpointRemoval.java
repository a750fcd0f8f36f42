package com.huawei.histudio.cpp.debugger.base.commands;

import java.util.Locale;

/**
 * Deletes the watchpoint of the number LLDB gave it.
 */
public class WatchpointRemoval extends LldbCommand {
    private final String number;

    public WatchpointRemoval(String number) {
        this.number = number;
    }

    @Override
    protected String getCommandText() {
        return String.format(Locale.ENGLISH, "watchpoint delete %s", number);
    }
}
