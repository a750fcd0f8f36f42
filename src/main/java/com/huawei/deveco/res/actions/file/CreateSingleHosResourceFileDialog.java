/*
 * Collects a file name and a root element tag for a new resource file, rechecks both on every
 * edit, and enables OK only when both pass. The constructor builds the grid layout, then inserts
 * the autocompletion tag field and its listeners into that layout, then initializes the dialog,
 * then runs a first validation. On OK it checks again, picks the file extension from the action's
 * folder type and refuses a name already used in the directory. It then records the chosen tag in
 * the action's myLastRootComponentName and closes only if the supplied validator accepts the name.
 */
package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.actions.HelpAction;
import com.huawei.deveco.res.common.FileResourceNameValidator;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateSingleHosResourceFileDialog extends DialogWrapper {
    /**
     * Used only for the warning written when the root tag passes validation.
     */
    private static final Logger LOG = Logger.getInstance(CreateSingleHosResourceFileDialog.class);

    /**
     * The action's myLastRootComponentName is written on OK; the action's create step uses it
     * instead of the default root tag.
     */
    private CreateSingleHosResourceFileAction myAction;
    /**
     * Consulted only in doOKAction, after the dialog's own checks have passed.
     */
    private final InputValidator myValidator;
    /**
     * Searched on OK for an existing file with the same name and extension.
     */
    private final PsiDirectory myDirectory;
    private JPanel myPanel;

    private JTextField myFileNameTextField;

    /**
     * Created in initUIComponents rather than setupUI, so it stays null until that runs.
     */
    private TextFieldWithAutoCompletion<String> myRootElementField;
    /**
     * Empty BorderLayout panel from setupUI; the root element field is placed in its center.
     */
    private JPanel myRootTagTextFieldWrapper;
    private JBLabel myRootTagLabel;

    protected CreateSingleHosResourceFileDialog(CreateSingleHosResourceFileAction action, @NotNull Module module,
                                                @NotNull PsiDirectory directory,
                                                @NotNull InputValidator validator) {
        super(module.getProject());

        myAction = action;
        myValidator = validator;
        myDirectory = directory;

        // Must come before initUIComponents, which adds to myRootTagTextFieldWrapper and labels
        // through myRootTagLabel, both created here.
        setupUI();
        initUIComponents(action, module);

        // Runs after the components exist, because the dialog's center panel is the myPanel built
        // by setupUI.
        init();

        // Sets the error text and OK state for the prefilled values before the user types
        // anything.
        validateNameAndRootTag(action, module);
    }

    /**
     * Each check overwrites the error text, so a root tag error replaces a file name error; with
     * an empty name and a disallowed tag only the tag error shows. When the tag is valid the name
     * error stays in place.
     */
    private void validateNameAndRootTag(CreateSingleHosResourceFileAction action, @NotNull Module module) {
        setErrorText(null);
        setErrorText(getNameError(myFileNameTextField.getText().trim()));

        String text = myRootElementField.getText().trim();
        if (StringUtil.isEmpty(text)) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.root.tag.not.specified", text));
        } else if (!isAllowedTag(action, module, text)) {
            // List.contains uses equals on the trimmed text, so the match is exact and
            // case-sensitive.
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.root.tag.not.allowed", text));
        } else {
            LOG.warn("validateNameAndRootTag else");
        }
        updateOkAction(action, module);
    }

    private void initUIComponents(CreateSingleHosResourceFileAction action, @NotNull Module module) {
        // Supplies the completion suggestions; the allowed check itself uses getAllowedTagNames.
        List<String> allowed = action.getSortedAllowedTagNames(module);

        myRootElementField = new TextFieldWithAutoCompletion<>(module.getProject(),
                new TextFieldWithAutoCompletion.StringsCompletionProvider(allowed, null), true, null);
        // With zero or one allowed tag the field is disabled, so the prefilled default cannot be
        // edited.
        myRootElementField.setEnabled(allowed.size() > 1);
        // A default that is not in the allowed list is reported as not allowed by the first
        // validation.
        myRootElementField.setText(action.getDefaultRootTag(module));

        myRootTagTextFieldWrapper.add(myRootElementField, BorderLayout.CENTER);
        myRootTagLabel.setLabelFor(myRootElementField);

        // The file name field is a plain Swing text field, so it takes a Swing document listener.
        myFileNameTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent e) {
                validateNameAndRootTag(action, module);
            }
        });

        // The completion field is editor-based, so it needs the IntelliJ editor DocumentListener
        // instead of the Swing one.
        myRootElementField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(@NotNull com.intellij.openapi.editor.event.DocumentEvent event) {
                validateNameAndRootTag(action, module);
            }
        });

        updateOkAction(action, module);
    }

    /**
     * Computed separately from the error text, so the OK state does not depend on which message
     * happened to be shown last.
     */
    private void updateOkAction(CreateSingleHosResourceFileAction action, @NotNull Module module) {
        boolean enabled = getNameError(myFileNameTextField.getText().trim()) == null
                && isAllowedTag(action, module, myRootElementField.getText().trim());
        setOKActionEnabled(enabled);
    }

    private boolean isAllowedTag(CreateSingleHosResourceFileAction action, @NotNull Module module, String text) {
        // The allowed list is fetched again from the action on every call, which means on every
        // edit.
        List<String> allowed = action.getAllowedTagNames(module);
        return allowed.contains(text);
    }

    @Nullable
    private String getNameError(@NotNull String newFileName) {
        // Empty names get their own message before the name is passed to the resource name
        // validator.
        if (StringUtil.isEmpty(newFileName)) {
            return HarmonyEditorBundle.message("harmony.editor.resource.file.name.not.specified");
        }

        // Returns null when the name is valid.
        return FileResourceNameValidator.getErrorTextForNameWithoutExtension(newFileName);
    }

    @Override
    protected JComponent createCenterPanel() {
        return myPanel;
    }

    @NotNull
    @Override
    protected Action[] createLeftSideActions() {
        // Help and Cancel go on the left side, and the right side holds only OK.
        return new Action[]{
                new HelpAction(),
                getCancelAction()
        };
    }

    @NotNull
    @Override
    protected Action[] createActions() {
        return new Action[]{
                getOKAction()
        };
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        // Focus starts in the file name field, because the root tag is already prefilled.
        return myFileNameTextField;
    }


    @Override
    protected void doOKAction() {
        String fileName = myFileNameTextField.getText().trim();
        String rootElementName = myRootElementField.getText().trim();

        // The OK step uses one message for both an empty and an invalid name, unlike the live
        // validation.
        if (fileName.isEmpty() || getNameError(fileName) != null) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.file.name.not.specified.error"));

            return;
        }

        if (rootElementName.isEmpty()) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.root.element.not.specified.error"));
            return;
        }

        // ELEMENT folders get .json and every other type gets .xml, so the name "main" in an
        // element folder is checked as "main.json".
        String ext = ".xml";
        if (myAction.getResourceFolderType() == ResourceFolderType.ELEMENT) {
            ext = ".json";
        }

        // Only the chosen directory is searched, not other resource directories.
        PsiFile file = myDirectory.findFile(fileName + ext);
        if (file != null) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.check.resource.file.error",
                    file.getVirtualFile().getPresentableUrl()));
            return;
        }

        // Assigned before the validator runs, so the action keeps this value even when the
        // validator leaves the dialog open.
        myAction.myLastRootComponentName = rootElementName;
        // canClose is asked only if checkInput succeeds, and the dialog closes only when both
        // return true.
        if (myValidator.checkInput(fileName) && myValidator.canClose(fileName)) {
            super.doOKAction();
        }
    }

    /**
     * Builds the dialog's components and grid layout.
     *
     * @noinspection ALL
     */
    private void setupUI() {
        final JPanel panel1 = new JPanel();
        myPanel = panel1;
        // Three rows and two columns: file name on row 0, root element on row 1, and a spacer on
        // row 2 that takes up any extra height.
        panel1.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.setPreferredSize(new Dimension(600, 120));
        final JBLabel jBLabel1 = new JBLabel();
        jBLabel1.setText("File name");
        jBLabel1.setDisplayedMnemonic('F');
        jBLabel1.setDisplayedMnemonicIndex(0);
        panel1.add(jBLabel1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JTextField textField1 = new JTextField();
        myFileNameTextField = textField1;
        // The name column has a preferred width of 300 pixels and can grow or shrink horizontally.
        panel1.add(textField1, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(300, -1), null));
        final JBLabel jBLabel2 = new JBLabel();
        myRootTagLabel = jBLabel2;
        jBLabel2.setText("Root element");
        jBLabel2.setDisplayedMnemonic('R');
        jBLabel2.setDisplayedMnemonicIndex(0);
        panel1.add(jBLabel2, new com.intellij.uiDesigner.core.GridConstraints(1, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_WEST, com.intellij.uiDesigner.core.GridConstraints.FILL_NONE, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = new JPanel();
        // Left empty here; initUIComponents puts the autocompletion field into it.
        myRootTagTextFieldWrapper = panel2;
        panel2.setLayout(new BorderLayout(0, 0));
        panel1.add(panel2, new com.intellij.uiDesigner.core.GridConstraints(1, 1, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_HORIZONTAL, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new com.intellij.uiDesigner.core.GridConstraints(2, 0, 1, 1, com.intellij.uiDesigner.core.GridConstraints.ANCHOR_CENTER, com.intellij.uiDesigner.core.GridConstraints.FILL_VERTICAL, 1, com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_GROW | com.intellij.uiDesigner.core.GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        // Links the F mnemonic to the name field; the root label's target is set in
        // initUIComponents.
        jBLabel1.setLabelFor(textField1);
    }

    /**
     * @noinspection ALL
     */
    public JComponent getRootComponent() {
        // Returns the same panel that createCenterPanel supplies.
        return myPanel;
    }
}
