package com.huawei.histudio.cpp.debugger.base.commands;

/**
 * Steps into the call on the current source line.
 */
public class StepIntoCommand extends LldbCommand {
    @Override
    protected String getCommandText() {
        return "-exec-step";
    }
}
