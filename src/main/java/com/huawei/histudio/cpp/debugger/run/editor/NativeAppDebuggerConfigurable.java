/*
 * Stacks labelled text areas for the three list settings, a field for log channels and a checkbox
 * in one column. resetFrom copies a NativeAppDebuggerState into these widgets, joining each list
 * with newlines. applyTo reads the widgets back, splitting each area into trimmed, non-empty
 * lines. Any state of another type is left alone in both directions.
 */
package com.huawei.histudio.cpp.debugger.run.editor;

import com.android.tools.idea.run.editor.AndroidDebuggerConfigurable;
import com.android.tools.idea.run.editor.AndroidDebuggerState;
import com.intellij.openapi.project.Project;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Editor of {@link NativeAppDebuggerState} in the debugger tab of a run configuration: one line a
 * symbol folder or command.
 */
public class NativeAppDebuggerConfigurable<S extends AndroidDebuggerState> extends AndroidDebuggerConfigurable<S> {
    private final JTextArea symbolDirs = new JTextArea(3, 40);

    private final JTextArea startupCommands = new JTextArea(3, 40);

    private final JTextArea postAttachCommands = new JTextArea(3, 40);

    private final JTextField loggingChannels = new JTextField();

    private final JCheckBox showStaticGlobalVars = new JCheckBox("Show static and global variables");

    /**
     * GridLayout with zero rows and one column takes any number of rows and gives every cell the
     * same size, so each label sits directly above its control.
     */
    private final JPanel panel = new JPanel(new GridLayout(0, 1));

    /**
     * @param project the run configuration's project
     */
    public NativeAppDebuggerConfigurable(Project project) {
        // Components are added in display order, each label just before the control it names.
        panel.add(new JLabel("Symbol directories:"));
        panel.add(symbolDirs);
        panel.add(new JLabel("LLDB startup commands:"));
        panel.add(startupCommands);
        panel.add(new JLabel("LLDB post attach commands:"));
        panel.add(postAttachCommands);
        panel.add(new JLabel("LLDB server log channels:"));
        panel.add(loggingChannels);
        panel.add(showStaticGlobalVars);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void resetFrom(S state) {
        // S only guarantees an AndroidDebuggerState, so any other kind of state leaves the widgets
        // showing what they had before.
        if (!(state instanceof NativeAppDebuggerState)) {
            return;
        }
        NativeAppDebuggerState nativeState = (NativeAppDebuggerState) state;
        // Lists are shown one item per line; for example, the symbol folders ["/a", "/b"] become
        // the text "/a\n/b".
        symbolDirs.setText(String.join("\n", nativeState.getSymbolDirs()));
        startupCommands.setText(String.join("\n", nativeState.getUserStartupCommands()));
        postAttachCommands.setText(String.join("\n", nativeState.getUserPostAttachCommands()));
        loggingChannels.setText(nativeState.getLoggingTargetChannels());
        showStaticGlobalVars.setSelected(nativeState.getShowStaticGlobalVars());
    }

    @Override
    public void applyTo(S state) {
        // Same type guard as resetFrom: a state of another kind receives nothing.
        if (!(state instanceof NativeAppDebuggerState)) {
            return;
        }
        NativeAppDebuggerState nativeState = (NativeAppDebuggerState) state;
        nativeState.setSymbolDirs(lines(symbolDirs));
        nativeState.setUserStartupCommands(lines(startupCommands));
        nativeState.setUserPostAttachCommands(lines(postAttachCommands));
        // The channels text is trimmed but not split, so it is stored as a single string.
        nativeState.setLoggingTargetChannels(loggingChannels.getText().trim());
        nativeState.setShowStaticGlobalVars(showStaticGlobalVars.isSelected());
    }

    /**
     * Splits on "\n" only, then trims each piece and drops the empty ones; trimming also removes a
     * "\r" left by Windows line endings. For example, " cmd1 \r\n\n cmd2" gives ["cmd1", "cmd2"],
     * and an empty area gives an empty list. The result is always a new list, not shared with the
     * widget.
     */
    private static List<String> lines(JTextArea area) {
        List<String> lines = new ArrayList<>();
        Arrays.stream(area.getText().split("\n")).map(String::trim).filter(line -> !line.isEmpty())
            .forEach(lines::add);
        return lines;
    }
}
