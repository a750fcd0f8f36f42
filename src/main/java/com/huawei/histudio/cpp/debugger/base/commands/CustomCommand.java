package com.huawei.histudio.cpp.debugger.base.commands;

import org.jetbrains.annotations.NotNull;

/**
 * A command given as its text, e.g. an LLDB command line or a setting.
 */
public class CustomCommand extends LldbCommand {
    private final String command;

    public CustomCommand(@NotNull String command) {
        this.command = command;
    }

    @Override
    protected String getCommandText() {
        return command;
    }
}
