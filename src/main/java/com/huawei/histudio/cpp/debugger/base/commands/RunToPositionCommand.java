package com.huawei.histudio.cpp.debugger.base.commands;

import com.intellij.xdebugger.XSourcePosition;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Sets a one-shot breakpoint at the position, so that the next resume stops there. Lines are
 * zero-based in the IDE and one-based in LLDB.
 */
public class RunToPositionCommand extends LldbCommand {
    private final XSourcePosition position;

    public RunToPositionCommand(@NotNull XSourcePosition position) {
        this.position = position;
    }

    @Override
    protected String getCommandText() {
        return String.format(Locale.ENGLISH, "-break-insert -t %s:%d", position.getFile().getName(),
            position.getLine() + 1);
    }
}
