/*
 * Extends the smart indent options panel with five C++ settings: whether struct access modifiers
 * are indented, the member indents for classes and plain structures, the label indent size and
 * whether that indent is absolute. addComponents builds and lays out the extra widgets after the
 * inherited ones, reset copies values from CPPCodeStyleSettings into them, isModified compares
 * them with it, and apply writes them back. The other methods dereference the widgets and rely on
 * addComponents having run first, as it is the only place the fields are assigned. Each override
 * calls its superclass counterpart first so the standard indent options keep working.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.editor.CPPCodeStyleSettings;
import com.intellij.application.options.SmartIndentOptionsEditor;
import com.intellij.openapi.application.ApplicationBundle;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.ui.components.fields.IntegerField;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class CppIndentOptionsEditor extends SmartIndentOptionsEditor {
    /**
     * The text fields hold the objects returned by createIndentTextField, which reset and the
     * getters cast back to IntegerField.
     */
    private JCheckBox indentAccessModifiersBox;
    private JTextField membersOfClassesField;
    private JLabel membersOfClassesLabel;
    private JTextField plainStructuresField;
    private JLabel plainStructuresLabel;
    private JTextField labelIndentField;
    private JLabel labelIndentLabel;
    private JCheckBox absoluteLabelIndentBox;

    @Override
    protected void addComponents() {
        super.addComponents();

        indentAccessModifiersBox = new JCheckBox("Indent struct access modifiers");
        // The arguments give the allowed range 0 to 32 and a default of 4 for both member indents.
        membersOfClassesField = createIndentTextField("Indent members of classes:", 0, 32, 4);
        plainStructuresField = createIndentTextField("Indent members of plain structures:", 0, 32, 4);
        // The labels are kept as fields so setVisible can hide them together with their fields.
        membersOfClassesLabel = new JLabel("Indent members of classes:");
        plainStructuresLabel = new JLabel("Indent members of plain structures:");
        labelIndentField = createIndentTextField("Label indent:", 0, 32, 0);
        labelIndentField.setColumns(4);
        absoluteLabelIndentBox = new JCheckBox(ApplicationBundle.message("checkbox.indent.absolute.label.indent", new Object[0]));

        add(indentAccessModifiersBox);
        add(membersOfClassesLabel, membersOfClassesField);
        add(plainStructuresLabel, plainStructuresField);
        labelIndentLabel = new JLabel("Label indent:");
        add(labelIndentLabel, labelIndentField);
        add(absoluteLabelIndentBox, true);
    }

    @Override
    public boolean isModified(CodeStyleSettings settings, CommonCodeStyleSettings.IndentOptions options) {
        // Starts from the inherited result and ORs in each C++ option, so a change to any single
        // widget marks the page modified.
        boolean modified = super.isModified(settings, options);
        modified |= isFieldModified(indentAccessModifiersBox, getCppSettings(settings).INDENT_ACCESS_MODIFIERS);
        modified |= isFieldModified(membersOfClassesField, getCppSettings(settings).INDENT_MEMBERS_OF_CLASSES);
        modified |= isFieldModified(plainStructuresField, getCppSettings(settings).INDENT_MEMBERS_OF_PLAIN_STRUCTURES);
        modified |= isFieldModified(labelIndentField, getCppSettings(settings).LABEL_INDENT_SIZE);
        modified |= isFieldModified(absoluteLabelIndentBox, getCppSettings(settings).LABEL_INDENT_ABSOLUTE);
        return modified;
    }

    @Override
    public void apply(CodeStyleSettings settings, CommonCodeStyleSettings.IndentOptions options) {
        super.apply(settings, options);

        // Each value goes into the C++ custom settings object, not into the indent options passed
        // in.
        getCppSettings(settings).INDENT_ACCESS_MODIFIERS = indentAccessModifiersBox.isSelected();
        getCppSettings(settings).INDENT_MEMBERS_OF_CLASSES = getIndentMembersClasses();
        getCppSettings(settings).INDENT_MEMBERS_OF_PLAIN_STRUCTURES = getIndentMembersPlainStructures();
        getCppSettings(settings).LABEL_INDENT_SIZE = getLabelIndent();
        getCppSettings(settings).LABEL_INDENT_ABSOLUTE = absoluteLabelIndentBox.isSelected();
    }

    @Override
    public void reset(@NotNull CodeStyleSettings settings, @NotNull CommonCodeStyleSettings.IndentOptions options) {
        super.reset(settings, options);
        indentAccessModifiersBox.setSelected(getCppSettings(settings).INDENT_ACCESS_MODIFIERS);
        ((IntegerField)membersOfClassesField).setValue(getCppSettings(settings).INDENT_MEMBERS_OF_CLASSES);
        ((IntegerField)plainStructuresField).setValue(getCppSettings(settings).INDENT_MEMBERS_OF_PLAIN_STRUCTURES);
        ((IntegerField)labelIndentField).setValue(getCppSettings(settings).LABEL_INDENT_SIZE);
        absoluteLabelIndentBox.setSelected(getCppSettings(settings).LABEL_INDENT_ABSOLUTE);
    }

    @Override
    protected void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        // Hides or shows the C++ widgets together with the inherited ones, labels included.
        indentAccessModifiersBox.setVisible(isVisible);
        membersOfClassesField.setVisible(isVisible);
        membersOfClassesLabel.setVisible(isVisible);
        plainStructuresField.setVisible(isVisible);
        plainStructuresLabel.setVisible(isVisible);
        labelIndentField.setVisible(isVisible);
        labelIndentLabel.setVisible(isVisible);
        absoluteLabelIndentBox.setVisible(isVisible);
    }

    protected int getIndentMembersClasses() {
        // The assertion only runs when assertions are enabled; otherwise a wrong type surfaces as
        // a ClassCastException on the next line.
        assert membersOfClassesField instanceof IntegerField;
        return ((IntegerField)membersOfClassesField).getValue();
    }

    protected int getIndentMembersPlainStructures() {
        assert plainStructuresField instanceof IntegerField;
        return ((IntegerField)plainStructuresField).getValue();
    }

    protected int getLabelIndent() {
        assert labelIndentField instanceof IntegerField;
        return ((IntegerField)labelIndentField).getValue();
    }

    @NotNull
    private static CPPCodeStyleSettings getCppSettings(CodeStyleSettings settings) {
        // Looks up the C++-specific settings held by the given CodeStyleSettings; every read and
        // write of the five options goes through it.
        return settings.getCustomSettings(CPPCodeStyleSettings.class);
    }
}
