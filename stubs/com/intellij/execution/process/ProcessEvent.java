// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.process;

/**
 * Unlike the platform's ProcessEvent, which extends java.util.EventObject and so throws
 * IllegalArgumentException on a null source, this stub accepts a null handler and has no
 * getSource.
 */
public class ProcessEvent {
    private final ProcessHandler source;
    private final String text;
    private final int exitCode;

    public ProcessEvent(ProcessHandler source) {
        this(source, null, 0);
    }

    public ProcessEvent(ProcessHandler source, String text) {
        this(source, text, 0);
    }

    public ProcessEvent(ProcessHandler source, String text, int exitCode) {
        this.source = source;
        this.text = text;
        this.exitCode = exitCode;
    }

    public ProcessHandler getProcessHandler() {
        return source;
    }

    public String getText() {
        return text;
    }

    public int getExitCode() {
        return exitCode;
    }
}
