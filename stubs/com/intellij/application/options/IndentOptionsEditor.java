// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.application.options;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The indent options of a code-style page: tab use, tab size, indent and continuation indent. */
public class IndentOptionsEditor {
    private final JPanel panel = new JPanel(new GridLayout(0, 2));
    private JCheckBox useTabs;
    private JTextField tabSize;
    private JTextField indentSize;
    private JTextField continuationSize;

    public JComponent createPanel() {
        if (useTabs == null) {
            addComponents();
        }
        return panel;
    }

    protected void addComponents() {
        useTabs = new JCheckBox("Use tab character");
        add(useTabs);
        tabSize = createIndentTextField("Tab size:", 1, 32, 4);
        add(new JLabel("Tab size:"), tabSize);
        indentSize = createIndentTextField("Indent:", 0, 32, 4);
        add(new JLabel("Indent:"), indentSize);
        continuationSize = createIndentTextField("Continuation indent:", 0, 32, 8);
        add(new JLabel("Continuation indent:"), continuationSize);
    }

    protected void add(JComponent component) {
        panel.add(component);
        panel.add(new JLabel());
    }

    /**
     * The indented flag is ignored in this stub, unlike IntelliJ, which shifts the component to
     * the right when it is set.
     */
    protected void add(JComponent component, boolean indented) {
        add(component);
    }

    protected void add(JLabel label, JComponent component) {
        panel.add(label);
        panel.add(component);
    }

    protected JTextField createIndentTextField(String valueName, int minSize, int maxSize, int defaultValue) {
        com.intellij.ui.components.fields.IntegerField field =
            new com.intellij.ui.components.fields.IntegerField(valueName, minSize, maxSize);
        field.setValue(defaultValue);
        return field;
    }

    protected static int getFieldValue(JTextField field, int min, int defaultValue) {
        try {
            return Math.max(min, Integer.parseInt(field.getText().trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    protected static boolean isFieldModified(JCheckBox checkBox, boolean value) {
        return checkBox.isSelected() != value;
    }

    protected static boolean isFieldModified(JTextField textField, int value) {
        return !String.valueOf(value).equals(textField.getText().trim());
    }

    public boolean isModified(CodeStyleSettings settings, CommonCodeStyleSettings.IndentOptions options) {
        createPanel();
        return isFieldModified(useTabs, options.USE_TAB_CHARACTER) || isFieldModified(tabSize, options.TAB_SIZE)
            || isFieldModified(indentSize, options.INDENT_SIZE) || isFieldModified(continuationSize, options.CONTINUATION_INDENT_SIZE);
    }

    public void apply(CodeStyleSettings settings, CommonCodeStyleSettings.IndentOptions options) {
        createPanel();
        options.USE_TAB_CHARACTER = useTabs.isSelected();
        options.TAB_SIZE = getFieldValue(tabSize, 1, options.TAB_SIZE);
        options.INDENT_SIZE = getFieldValue(indentSize, 0, options.INDENT_SIZE);
        options.CONTINUATION_INDENT_SIZE = getFieldValue(continuationSize, 0, options.CONTINUATION_INDENT_SIZE);
    }

    public void reset(CodeStyleSettings settings, CommonCodeStyleSettings.IndentOptions options) {
        createPanel();
        useTabs.setSelected(options.USE_TAB_CHARACTER);
        tabSize.setText(String.valueOf(options.TAB_SIZE));
        indentSize.setText(String.valueOf(options.INDENT_SIZE));
        continuationSize.setText(String.valueOf(options.CONTINUATION_INDENT_SIZE));
    }

    public void setEnabled(boolean enabled) {
        createPanel().setEnabled(enabled);
    }

    protected void setVisible(boolean visible) {
        createPanel().setVisible(visible);
    }
}
