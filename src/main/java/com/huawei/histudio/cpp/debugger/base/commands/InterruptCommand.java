/*
 * Sends the MI command that pauses the running target process.
 */
package com.huawei.histudio.cpp.debugger.base.commands;

/**
 * Pauses the running process.
 */
public class InterruptCommand extends LldbCommand {
    @Override
    protected String getCommandText() {
        return "-exec-interrupt";
    }
}
