/*
 * The constructor fills the debugger combo box with the ids of the debuggers that the
 * configuration's HarmonyDebuggerContext offers, and lays the widgets out in a two-column grid.
 * resetEditorFrom copies the configuration's values into the widgets, and applyEditorTo writes
 * them back.
 */
package com.huawei.harmony.run.editor;

import com.android.tools.idea.run.editor.AndroidDebugger;
import com.huawei.harmony.run.configuration.HarmonyCrossRunConfiguration;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor of the cross-device configuration: the debugger kind and whether application data is kept. Its devices
 * and modules are picked at each launch.
 *
 * @param <T> the edited configuration
 */
public class HarmonyCrossRunConfigurationEditor<T extends HarmonyCrossRunConfiguration> extends SettingsEditor<T> {
    private final JCheckBox reinstallCheckBox = new JCheckBox("Keep Application Data");
    private final JComboBox<String> debuggerComboBox = new JComboBox<>();
    private final JPanel panel = new JPanel(new GridLayout(0, 2));

    public HarmonyCrossRunConfigurationEditor(Project project, T config) {
        // The items are id strings, so the debugger type is matched and stored as an id.
        for (AndroidDebugger<?> debugger : config.getHarmonyDebuggerContext().getAndroidDebuggers()) {
            debuggerComboBox.addItem(debugger.getId());
        }
        panel.add(new JLabel("Debugger:"));
        panel.add(debuggerComboBox);
        // With two columns, the check box starts a second row of its own.
        panel.add(reinstallCheckBox);
    }

    @Override
    protected void resetEditorFrom(T configuration) {
        reinstallCheckBox.setSelected(configuration.getIsReinstall());
        // If the stored type is not among the listed ids, the combo box keeps its previous
        // selection.
        debuggerComboBox.setSelectedItem(configuration.getHarmonyDebuggerContext().getDebuggerType());
    }

    @Override
    protected void applyEditorTo(T configuration) {
        configuration.setReinstall(reinstallCheckBox.isSelected());
        // With an empty list nothing is selected, and the configuration keeps its debugger type.
        if (debuggerComboBox.getSelectedItem() != null) {
            configuration.getHarmonyDebuggerContext().setDebuggerType((String) debuggerComboBox.getSelectedItem());
        }
    }

    @Override
    protected JComponent createEditor() {
        return panel;
    }
}
