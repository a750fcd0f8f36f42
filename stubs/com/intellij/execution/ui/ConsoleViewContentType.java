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

    @Override
    public String toString() {
        return name;
    }
}
