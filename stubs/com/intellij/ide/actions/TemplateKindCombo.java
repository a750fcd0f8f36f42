// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.actions;

import com.intellij.openapi.ui.ComboBox;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/** A combo box of named kinds, each shown by its presentable text. */
public class TemplateKindCombo extends JPanel {
    private final ComboBox<String> comboBox = new ComboBox<>();
    private final List<String> names = new ArrayList<>();

    public TemplateKindCombo() {
        super(new BorderLayout());
        add(comboBox, BorderLayout.CENTER);
    }

    public void addItem(String presentableName, Icon icon, String templateName) {
        names.add(templateName);
        comboBox.addItem(presentableName);
    }

    public JComboBox<String> getComboBox() {
        return comboBox;
    }

    /** The name of the selected kind, or "" when none is selected. */
    public String getSelectedName() {
        int index = comboBox.getSelectedIndex();
        return index < 0 ? "" : names.get(index);
    }

    public void setSelectedName(String name) {
        int index = names.indexOf(name);
        if (index >= 0) {
            comboBox.setSelectedIndex(index);
        }
    }
}
