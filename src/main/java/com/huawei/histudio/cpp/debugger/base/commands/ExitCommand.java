package com.huawei.histudio.cpp.debugger.base.commands;

/**
 * Ends the command loop; the debug context takes it instead of sending it.
 */
public class ExitCommand extends LldbCommand {
    @Override
    protected String getCommandText() {
        return "-gdb-exit";
    }
}
