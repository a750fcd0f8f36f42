package com.huawei.histudio.cpp.debugger.base.commands;

/**
 * Steps over the current source line.
 */
public class StepOverCommand extends LldbCommand {
    @Override
    protected String getCommandText() {
        return "-exec-next";
    }
}
