/*
 * Builds the dialog where a user names a code block being extracted, sets its return type and
 * edits its parameter rows, with a live signature preview underneath. The name and return-type
 * fields and the parameter table model each call updateSignature on every change, which rebuilds
 * the text from getSignatureText and pushes it into the preview component. RefactoringDialog's
 * init() builds the north and center panels, so the parameter model exists only after init() has
 * run. On OK, doValidate checks the name, then the return type, then every parameter row.
 * Subclasses supply the OK behaviour and can swap the preview format and table model.
 */
package com.huawei.ideacpp.refactoring.extract;

import com.huawei.ideacpp.fileTypes.CPPCodeFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.refactoring.ui.MethodSignatureComponent;
import com.intellij.refactoring.ui.RefactoringDialog;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.SeparatorFactory;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that lets the user name an extracted code block, set its return type and its parameters,
 * and shows a preview of the resulting signature.
 */
public abstract class CPPExtractBlockDialog extends RefactoringDialog {
    /**
     * Read-only view of the current signature text, rewritten in full on each updateSignature call
     * rather than edited in place.
     */
    private final MethodSignatureComponent signatureComponent;
    protected final JTextField nameField;
    /**
     * Starts with the block's detected return type; its text feeds both the preview and the
     * non-empty return type check.
     */
    private JTextField returnTypeField;
    /**
     * The block being extracted; it supplies the parameter list for the preview and the rows of
     * the parameter table.
     */
    protected final CPPCodeBlock codeBlock;
    /**
     * Accepts one plain identifier such as "count" or "_tmp1". Text with spaces, "::", "*" or a
     * leading digit does not match. Both names and parameter names are checked against it.
     */
    protected static final Pattern IDENTIFIER_PATTERN = Pattern.compile("[_A-Za-z][_A-Za-z0-9]*");
    /**
     * Null until createCenterPanel runs inside init(), so validateParameters and the table
     * listener may be used only after construction.
     */
    protected CPPGenericParameterTableModel parameterTableModel;

    protected CPPExtractBlockDialog(Project project, CPPCodeBlock codeBlock) {
        super(project, true);

        // The empty string is only a placeholder; the constructor replaces it through
        // updateSignature once init() has built the panels.
        signatureComponent = new MethodSignatureComponent("", project, CPPCodeFile.INSTANCE);
        signatureComponent.setMinimumSize(new Dimension(500, 80));
        returnTypeField = new JTextField();
        returnTypeField.setText(codeBlock.returnType);
        // Objects.equals tolerates a null return type; a block returning "void" keeps that type
        // fixed, and any other type stays editable.
        if (Objects.equals(codeBlock.returnType, "void")) {
            returnTypeField.setEditable(false);
        }
        nameField = new JTextField();
        // Must be assigned before init(), because init() builds the center panel, whose
        // createParameterTableModel call reads codeBlock.
        this.codeBlock = codeBlock;

        setTitle("Extract Code Block");
        init();
        // The return-type text was set before its listener was attached, so the first preview has
        // to be built explicitly here.
        updateSignature();
    }

    protected final void updateSignature() {
        String signature = getSignatureText();
        signatureComponent.setSignature(signature);
    }

    /**
     * Given return type "int" and name "sum", and parameter text "int a, int b" from
     * codeBlock.getParametersText(), this yields "int sum(int a, int b) {", a blank line and "}".
     */
    protected String getSignatureText() {
        String s = "%s %s(%s) {\n\n}";
        return String.format(
            "%s %s(%s) {\n" + "\n" + "}",
            getReturnType(),
            getName(),
            codeBlock.getParametersText());
    }

    protected String getName() {
        return nameField.getText();
    }

    protected String getReturnType() {
        return returnTypeField.getText();
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // Checks run in order and the first failure is shown next to its field, so a name like
        // "2x" is reported before an empty return type.
        if (getName() == null || getName().isEmpty()) {
            return new ValidationInfo("Name is required", nameField);
        }
        if (!IDENTIFIER_PATTERN.matcher(getName()).matches()) {
            return new ValidationInfo("Name must be a valid identifier", nameField);
        }
        if (getReturnType() == null || getReturnType().isEmpty()) {
            return new ValidationInfo("Return type must be specified", returnTypeField);
        }

        return validateParameters();
    }

    /**
     * Column 0 holds the type and column 1 the name; the first bad row stops the scan, and a table
     * with no rows returns null, which counts as valid.
     */
    protected ValidationInfo validateParameters() {
        for (int i = 0; i < parameterTableModel.getRowCount(); i++) {
            String type = (String) parameterTableModel.getValueAt(i, 0);
            String name = (String) parameterTableModel.getValueAt(i, 1);
            if (StringUtil.isEmptyOrSpaces(type)) {
                return new ValidationInfo("Parameter type '" + type + "' is invalid");
            }
            if (!IDENTIFIER_PATTERN.matcher(name).matches()) {
                return new ValidationInfo("Parameter name '" + name + "' is invalid");
            }
        }
        return null;
    }

    @Nullable
    @Override
    protected JComponent createNorthPanel() {
        // The return type sits in WEST and the name in CENTER, so the name field takes whatever
        // width is left.
        JPanel northPanel = new JPanel(new BorderLayout());

        final JPanel namePanel = new JPanel(new BorderLayout(0, 2));
        final JLabel nameLabel = new JLabel("Name:");

        namePanel.add(nameLabel, BorderLayout.NORTH);
        namePanel.add(nameField, BorderLayout.SOUTH);

        nameLabel.setLabelFor(nameField);

        // Refreshes the preview on every edit of the name, so the signature always shows the text
        // typed so far.
        nameField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent e) {
                updateSignature();
            }
        });
        northPanel.add(namePanel, BorderLayout.CENTER);

        final JPanel returnTypePanel = new JPanel(new BorderLayout(0, 2));
        final JLabel retTypeLabel = new JLabel("Returns:");

        returnTypePanel.add(retTypeLabel, BorderLayout.NORTH);
        returnTypePanel.add(returnTypeField, BorderLayout.SOUTH);

        retTypeLabel.setLabelFor(returnTypeField);

        returnTypeField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent e) {
                updateSignature();
            }
        });
        northPanel.add(returnTypePanel, BorderLayout.WEST);

        return northPanel;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return nameField;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel centerPanel = new JPanel(new BorderLayout());

        JPanel tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(SeparatorFactory.createSeparator("Parameters", null), BorderLayout.NORTH);
        JTable table = new JBTable();
        // Built here, during init(), through the overridable factory so subclasses can use a
        // different column layout; the listener keeps the preview in step with cell edits.
        parameterTableModel = createParameterTableModel(table);
        parameterTableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                updateSignature();
            }
        });
        table.setModel(parameterTableModel);
        table.setFillsViewportHeight(true);
        // Add and remove are disabled, so the rows always match the block's parameters and can
        // only be edited, never added or removed.
        tablePanel.add(
            ToolbarDecorator
                .createDecorator(table)
                .disableAddAction()
                .disableRemoveAction()
                .createPanel(),
            BorderLayout.CENTER);
        centerPanel.add(tablePanel, BorderLayout.CENTER);

        JPanel signatureContainer = new JPanel(new BorderLayout());
        signatureContainer.add(SeparatorFactory.createSeparator(getSignatureTitle(), null), BorderLayout.NORTH);
        signatureContainer.add(signatureComponent, BorderLayout.CENTER);
        centerPanel.add(signatureContainer, BorderLayout.SOUTH);

        return centerPanel;
    }

    /**
     * Hook for subclasses; the macro dialog returns its own heading.
     */
    protected String getSignatureTitle() {
        return "Signature Preview";
    }

    @NotNull
    protected CPPGenericParameterTableModel createParameterTableModel(JTable table) {
        return new CPPGenericParameterTableModel(table, codeBlock);
    }

    @NotNull
    @Override
    protected Action[] createActions() {
        // Limits the dialog's buttons to OK and Cancel.
        return new Action[] {getOKAction(), getCancelAction()};
    }
}
