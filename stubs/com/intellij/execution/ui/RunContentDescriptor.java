// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.ui.content.Content;

import javax.swing.JComponent;

public class RunContentDescriptor {
    private final ExecutionConsole console;
    private final ProcessHandler processHandler;
    private final JComponent component;
    private final String displayName;
    private Content attachedContent;

    public RunContentDescriptor(ExecutionConsole console, ProcessHandler processHandler, JComponent component,
            String displayName) {
        this.console = console;
        this.processHandler = processHandler;
        this.component = component;
        this.displayName = displayName;
    }

    public ExecutionConsole getExecutionConsole() {
        return console;
    }

    public ProcessHandler getProcessHandler() {
        return processHandler;
    }

    public JComponent getComponent() {
        return component;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Content getAttachedContent() {
        return attachedContent;
    }

    public void setAttachedContent(Content content) {
        attachedContent = content;
    }
}
