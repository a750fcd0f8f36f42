// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.impl;

import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputType;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** A text area that shows what is printed and the output of the attached processes. */
public class ConsoleViewImpl extends JPanel implements ConsoleView {
    private final JTextArea text = new JTextArea();

    /**
     * Both arguments are ignored and the text area is never editable, while the IDE's console lets
     * the user type input for the process unless it is a viewer.
     */
    public ConsoleViewImpl(Project project, boolean viewer) {
        super(new BorderLayout());
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    @Override
    public void print(String message, ConsoleViewContentType contentType) {
        // The content type is ignored and the text is appended at once, while the IDE's console
        // colors output by its type and adds it to its document in deferred batches.
        text.append(message);
    }

    @Override
    public void clear() {
        text.setText("");
    }

    @Override
    public void scrollTo(int offset) {
        text.setCaretPosition(Math.min(offset, text.getDocument().getLength()));
    }

    @Override
    public void attachToProcess(ProcessHandler processHandler) {
        processHandler.addProcessListener(new ProcessListener() {
            @Override
            public void onTextAvailable(ProcessEvent event, Key outputType) {
                print(event.getText(), outputType == ProcessOutputType.STDERR
                        ? ConsoleViewContentType.ERROR_OUTPUT : ConsoleViewContentType.NORMAL_OUTPUT);
            }
        });
    }

    public String getText() {
        return text.getText();
    }

    /** Previous line, next line, soft wraps, scroll to the end, print and clear all, in this order. */
    @Override
    public com.intellij.openapi.actionSystem.AnAction[] createConsoleActions() {
        return new com.intellij.openapi.actionSystem.AnAction[] {
            consoleAction("Up the Stack Trace", () -> moveCaretByLine(-1)),
            consoleAction("Down the Stack Trace", () -> moveCaretByLine(1)),
            consoleAction("Soft-Wrap", () -> text.setLineWrap(!text.getLineWrap())),
            consoleAction("Scroll to the End", () -> text.setCaretPosition(text.getDocument().getLength())),
            consoleAction("Print", () -> {
                if (!java.awt.GraphicsEnvironment.isHeadless()) {
                    try {
                        text.print();
                    } catch (java.awt.print.PrinterException e) {
                        System.out.println("[host] print failed: " + e.getMessage());
                    }
                }
            }),
            consoleAction("Clear All", this::clear)
        };
    }

    private static com.intellij.openapi.actionSystem.AnAction consoleAction(String name, Runnable body) {
        return new com.intellij.openapi.actionSystem.AnAction(name) {
            @Override
            public void actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent e) {
                body.run();
            }
        };
    }

    private void moveCaretByLine(int delta) {
        try {
            int line = text.getLineOfOffset(text.getCaretPosition()) + delta;
            if (line >= 0 && line < text.getLineCount()) {
                text.setCaretPosition(text.getLineStartOffset(line));
            }
        } catch (javax.swing.text.BadLocationException e) {
            text.setCaretPosition(0);
        }
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void dispose() {
    }
}
