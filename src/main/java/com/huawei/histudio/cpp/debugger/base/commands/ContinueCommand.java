/*
 * Its command is the machine-interface text -exec-continue.
 */
package com.huawei.histudio.cpp.debugger.base.commands;

/**
 * Resumes the stopped process.
 */
public class ContinueCommand extends LldbCommand {
    @Override
    protected String getCommandText() {
        return "-exec-continue";
    }
}
