/*
 * Builds the tab from a read-only text area for the transcript and a one-line input field below
 * it. The input field's action listener sends each command through the debug context together with
 * a printer that writes the reply back into the same text area. Commands and replies therefore
 * share one running transcript, in the order they are appended.
 */
package com.huawei.histudio.cpp.debugger.run;

import com.android.tools.idea.run.ConsolePrinter;
import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.base.commands.ConsoleCommand;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.ui.content.Content;
import com.intellij.xdebugger.ui.XDebugTabLayouter;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * Adds an "LLDB" tab to the debug window: a command typed there goes to LLDB, and its answer is
 * printed above it.
 */
public class CommandConsoleTab extends XDebugTabLayouter {
    private final LldbDebugContext debugContext;

    public CommandConsoleTab(LldbDebugContext debugContext) {
        this.debugContext = debugContext;
    }

    @Override
    public void registerAdditionalContent(@NotNull RunnerLayoutUi ui) {
        JTextArea output = new JTextArea();
        output.setEditable(false);
        JTextField input = new JTextField();
        // Each append is posted with invokeLater, so the text area is only changed on the event
        // dispatch thread, whatever thread the reply is printed from.
        ConsolePrinter printer = new ConsolePrinter() {
            @Override
            public void stdout(String message) {
                ApplicationManager.getApplication().invokeLater(() -> output.append(message));
            }

            @Override
            public void stderr(String message) {
                // Error output goes through stdout, so it is appended to the same area with
                // nothing to mark it apart from normal output.
                stdout(message);
            }
        };
        // Blank or whitespace-only input is ignored. Otherwise the command is echoed before it is
        // sent, so it appears above its answer in the transcript, and the field is cleared for the
        // next command.
        input.addActionListener(event -> {
            String command = input.getText().trim();
            if (!command.isEmpty()) {
                printer.stdout("(lldb) " + command + System.lineSeparator());
                debugContext.sendCmd(new ConsoleCommand(command, printer));
                input.setText("");
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(output), BorderLayout.CENTER);
        panel.add(input, BorderLayout.SOUTH);
        // "LldbConsole" is the content's id and "LLDB" the title shown on the tab; the input field
        // is passed as the component to focus when the tab is shown.
        Content content = ui.createContent("LldbConsole", panel, "LLDB", null, input);
        ui.addContent(content);
    }
}
