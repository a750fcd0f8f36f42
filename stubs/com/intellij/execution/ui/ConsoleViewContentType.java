// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.ui;

public class ConsoleViewContentType {
    public static final ConsoleViewContentType NORMAL_OUTPUT = new ConsoleViewContentType("NORMAL_OUTPUT");
    public static final ConsoleViewContentType ERROR_OUTPUT = new ConsoleViewContentType("ERROR_OUTPUT");
    public static final ConsoleViewContentType SYSTEM_OUTPUT = new ConsoleViewContentType("SYSTEM_OUTPUT");

    private final String name;

    public ConsoleViewContentType(String name) {
        this.name = name;
    }

    /** The content type of a process output type: errors and system text have their own, the rest is normal. */
    public static ConsoleViewContentType getConsoleViewType(com.intellij.openapi.util.Key key) {
        if (key == com.intellij.execution.process.ProcessOutputTypes.STDERR) {
            return ERROR_OUTPUT;
        }
        if (key == com.intellij.execution.process.ProcessOutputTypes.SYSTEM) {
            return SYSTEM_OUTPUT;
        }
        return NORMAL_OUTPUT;
    }

    @Override
    public String toString() {
        return name;
    }
}
