/*
 * Turns the block dialog into a macro dialog: a name field only, a preview of the form "#define
 * NAME(a, b) ...", and a parameter table whose single column is the parameter name. It reuses the
 * parent's listeners and validation flow by overriding the north panel, the preview text, the
 * table model factory and the parameter check.
 */
package com.huawei.ideacpp.refactoring.extract;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.DocumentAdapter;

import java.awt.BorderLayout;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPExtractDefineDialog extends CPPExtractBlockDialog {

    public CPPExtractDefineDialog(Project project, CPPCodeBlock codeBlock) {
        super(project, codeBlock);
        // This second refresh runs after the subclass constructor, so the preview is rebuilt once
        // more with the macro format.
        updateSignature();
    }

    @Nullable
    @Override
    protected JComponent createNorthPanel() {
        // Only the name panel is added, so the return-type field is never shown in this dialog.
        JPanel northPanel = new JPanel(new BorderLayout());

        final JPanel namePanel = new JPanel(new BorderLayout(0, 2));
        final JLabel nameLabel = new JLabel("Name:");

        namePanel.add(nameLabel, BorderLayout.NORTH);
        namePanel.add(nameField, BorderLayout.SOUTH);

        nameLabel.setLabelFor(nameField);

        nameField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent e) {
                updateSignature();
            }
        });
        northPanel.add(namePanel, BorderLayout.CENTER);

        return northPanel;
    }

    @Override
    protected String getSignatureText() {
        // With name "MAX" and parameters a and b this gives "#define MAX(a, b) ...", and with no
        // parameters "#define MAX ...", with no empty parentheses.
        String macro = "#define %s%s ...";
        String paramList = codeBlock.parameters.size() == 0
            ? ""
            : "(" + codeBlock.parameters.stream().map(arg -> arg.name).collect(Collectors.joining(", ")) + ")";
        return String.format(macro, getName(), paramList);
    }

    @Override
    protected String getSignatureTitle() {
        return "Macro Preview";
    }

    @Override
    protected final ValidationInfo validateParameters() {
        // Column 0 of the macro model is the parameter name, and there is no type column to check;
        // the first name that is not an identifier is reported.
        for (int i = 0; i < parameterTableModel.getRowCount(); i++) {
            String name = (String) parameterTableModel.getValueAt(i, 0);
            if (!IDENTIFIER_PATTERN.matcher(name).matches()) {
                return new ValidationInfo("Parameter name '" + name + "' is invalid");
            }
        }
        return null;
    }

    @NotNull
    @Override
    protected final CPPGenericParameterTableModel createParameterTableModel(JTable table) {
        // Final, so every macro dialog reads its rows in the single-column layout that
        // validateParameters expects.
        return new CPPMacroParameterTableModel(table, codeBlock);
    }
}
