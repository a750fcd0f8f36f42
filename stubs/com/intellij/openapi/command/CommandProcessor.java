// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.command;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

/** Runs a change as one named command; the stand-in keeps no undo history, so it just runs it. */
public class CommandProcessor {
    private static final CommandProcessor INSTANCE = new CommandProcessor();

    private volatile String currentCommandName;

    /** The name of the command being run, or null outside a command. */
    public String getCurrentCommandName() {
        return currentCommandName;
    }

    public void setCurrentCommandName(String name) {
        currentCommandName = name;
    }

    public static CommandProcessor getInstance() {
        return INSTANCE;
    }

    public void executeCommand(Project project, Runnable command, String name, Object groupId) {
        command.run();
    }

    public void executeCommand(Project project, Runnable command, String name, Object groupId, Document document) {
        command.run();
    }

    public void executeCommand(Project project, Runnable command, String name, Object groupId,
        UndoConfirmationPolicy confirmationPolicy, boolean shouldRecordCommandForActiveDocument) {
        command.run();
    }

    public void runUndoTransparentAction(Runnable action) {
        action.run();
    }
}
