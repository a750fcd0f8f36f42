package com.huawei.histudio.cpp.debugger.base.commands;

import java.util.Locale;

/**
 * Attaches the debugger to the process of the given id on the connected platform.
 */
public class ProcessAttach extends LldbCommand {
    private final int pid;

    public ProcessAttach(int pid) {
        this.pid = pid;
    }

    @Override
    protected String getCommandText() {
        return String.format(Locale.ENGLISH, "-target-attach %d", pid);
    }
}
