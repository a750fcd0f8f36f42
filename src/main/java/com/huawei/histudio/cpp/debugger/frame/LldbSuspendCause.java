package com.huawei.histudio.cpp.debugger.frame;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

/**
 * Why the process stopped other than at a line breakpoint, e.g. "Signal" with "SIGSEGV (signal
 * SIGSEGV)"; the top frame shows it as its first entry.
 */
public class LldbSuspendCause {
    public final Icon icon = AllIcons.General.Error;

    public final String name;

    public final String value;

    public LldbSuspendCause(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
