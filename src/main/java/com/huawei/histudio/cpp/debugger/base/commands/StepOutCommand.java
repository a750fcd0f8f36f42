package com.huawei.histudio.cpp.debugger.base.commands;

/**
 * Runs until the current function returns.
 */
public class StepOutCommand extends LldbCommand {
    @Override
    protected String getCommandText() {
        return "-exec-finish";
    }
}
