// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.diagnostic.logging;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.awt.BorderLayout;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A log console: keeps every message, and prints those the filter model lets through, formatted;
 * a change of the filter prints them again.
 */
public abstract class LogConsoleBase extends JPanel implements LogFilterListener, Disposable {
    private final ConsoleViewImpl console;

    private final LogFilterModel model;

    private final DefaultLogFormatter formatter;

    private final List<String> messages = new ArrayList<>();

    /**
     * Unlike the IDE's log console, which reads its messages from the given reader, this stub
     * ignores the reader, title, action flag and scope, so lines arrive only through addMessage.
     */
    protected LogConsoleBase(Project project, Reader reader, String title, boolean buildInActions,
            LogFilterModel model, GlobalSearchScope scope, DefaultLogFormatter formatter) {
        super(new BorderLayout());
        this.model = model;
        this.formatter = formatter;
        console = new ConsoleViewImpl(project, true);
        add(console.getComponent(), BorderLayout.CENTER);
        model.addFilterListener(this);
    }

    public ConsoleView getConsole() {
        return console;
    }

    public JComponent getComponent() {
        return this;
    }

    public boolean isActive() {
        return true;
    }

    public synchronized void addMessage(String text) {
        messages.add(text);
        print(text);
    }

    public synchronized void clear() {
        messages.clear();
        console.clear();
    }

    /** Stops listening to the filter model. */
    @Override
    public void dispose() {
        model.removeFilterListener(this);
    }

    @Override
    public synchronized void onTextFilterChange() {
        console.clear();
        for (String message : messages) {
            print(message);
        }
    }

    private void print(String text) {
        LogFilterModel.MyProcessingResult result = model.processLine(text);
        if (!result.isApplicable()) {
            return;
        }
        String prefix = result.getMessagePrefix() == null ? "" : result.getMessagePrefix();
        console.print(prefix + formatter.formatMessage(text) + "\n", ConsoleViewContentType.getConsoleViewType(result.getKey()));
    }
}
