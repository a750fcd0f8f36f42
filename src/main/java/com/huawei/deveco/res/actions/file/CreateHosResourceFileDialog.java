/*
 * Shows a dialog that collects a file name, a resource type, a root element and a qualifier
 * directory for a new resource file, and checks that input before the base dialog closes. The
 * constructor builds the Swing layout, then wires the listeners, then calls init(). Any edit to
 * the file name or root tag, and any change of type, runs validateErrorFromPanel, which sets the
 * error text and recomputes whether OK is enabled. doOKAction repeats the checks in a fixed order
 * and refuses a name that already exists in the target folder. It then hands the input to a
 * validator from the injected factory, and the dialog closes only if both of that validator's
 * checks pass.
 */
package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.actions.CreateFolderQualifierChoosePanel;
import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.actions.ElementCreatingValidator;
import com.huawei.deveco.res.actions.FileValidatorFactory;
import com.huawei.deveco.res.actions.ResourceDirectoryBean;
import com.huawei.deveco.res.actions.controller.QualifierOperateView;
import com.huawei.deveco.res.common.FileResourceNameValidator;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.intellij.ide.actions.TemplateKindCombo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateHosResourceFileDialog extends CreateHosResourceFileDialogBase {
    /**
     * The large size is used when the qualifier panel is shown and the small size when it is
     * hidden; setupUI starts with the large size and initUIComponents may replace it.
     */
    private static final int INITIAL_WIDTH_LARGE = 800;
    private static final int INITIAL_HEIGHT_LARGE = 500;
    private static final int INITIAL_WIDTH_SMALL = 600;
    private static final int INITIAL_HEIGHT_SMALL = 200;
    private static final Logger LOG = Logger.getInstance(CreateHosResourceFileDialog.class);
    private JTextField myFileNameTextField;
    private TemplateKindCombo myResFolderTypeCombo;
    private JPanel myPanel;
    private JLabel myResFolderTypeLabel;
    private JTextField myDirectoryNameTextField;
    private JPanel myRootTagTextFieldWrapper;
    private JBLabel myRootTagLabel;
    private JComboBox<String> mySourceSetCombo;
    private JBLabel mySourceSetLabel;
    private JPanel myQualifierPanel;
    /**
     * Replaced by a new instance on every type change in updateRootElementTextField, so any
     * reference held to an earlier instance goes stale.
     */
    private TextFieldWithAutoCompletion<String> myRootTagTextField;
    private final FileValidatorFactory myFileValidatorFactory;
    private final Module myModule;
    /**
     * May be null, in which case getResourceDirectory looks the directory up from the source set
     * and module instead.
     */
    private final PsiDirectory myResDirectory;

    public CreateHosResourceFileDialog(@NotNull Module module, @NotNull Collection<CreateTypedHosResourceFileAction> actions,
                                       @Nullable PsiDirectory resDirectory, @NotNull ResourceDirectoryBean directoryAttribute,
                                       @NotNull FileValidatorFactory fileValidatorFactory) {
        super(module.getProject());
        myModule = module;
        myResDirectory = resDirectory;
        myFileValidatorFactory = fileValidatorFactory;
        // setupUI must run first because initUIComponents uses the components it creates, and
        // init() comes last because DialogWrapper.init() asks createCenterPanel for myPanel.
        setupUI();
        initUIComponents(actions, directoryAttribute);
        init();
    }

    @Override
    public void validateErrorFromPanel() {
        // Later calls overwrite earlier ones, so the last message that applies is shown: a
        // root-tag problem beats errorInfo, which beats a file-name problem.
        setErrorText(null);
        setErrorText(getNameError(myFileNameTextField.getText().trim()));
        // errorInfo is inherited state; when it is non-empty it replaces the file-name message.
        if (!StringUtil.isEmpty(errorInfo)) {
            setErrorText(errorInfo);
        }

        String rootTagName = myRootTagTextField.getText().trim();
        if (StringUtil.isEmpty(rootTagName)) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.root.tag.not.specified", rootTagName));
        } else if (!isAllowedTag(rootTagName)) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.root.tag.not.allowed", rootTagName));
        } else {
            LOG.warn("validateErrorFromPanel else");
        }
        updateOkAction();
    }

    private void initUIComponents(Collection<CreateTypedHosResourceFileAction> allActions, ResourceDirectoryBean attribute) {
        myResFolderTypeLabel.setLabelFor(myResFolderTypeCombo);
        setupSubActions(allActions, myResFolderTypeCombo);
        // A new type has its own allowed tags, so the root field is rebuilt and the whole panel
        // revalidated.
        myResFolderTypeCombo.getComboBox().addActionListener(event -> {
            updateRootElementTextField();
            validateErrorFromPanel();
        });
        myResFolderTypeCombo.setSelectedName(ResourceFolderType.ELEMENT.getName());
        // Called directly as well, so the root field exists whether or not setSelectedName fired
        // the listener.
        updateRootElementTextField();
        // The only source set is "main" and its controls stay hidden, so getSourceProvider returns
        // "main".
        mySourceSetCombo.addItem("main");
        mySourceSetLabel.setVisible(false);
        mySourceSetCombo.setVisible(false);
        // The qualifier panel is given the directory text field, and "base" is set after its
        // updateAll call.
        QualifierOperateView createFolderView =
            new CreateFolderQualifierChoosePanel(myDirectoryNameTextField, this);
        createFolderView.updateAll();
        myDirectoryNameTextField.setText("base");
        // Without the qualifier panel, the folder name comes fixed from the caller's attribute and
        // the dialog uses the small size.
        if (!attribute.isShowQualifierPanel()) {
            myDirectoryNameTextField.setText(attribute.getDirectoryName());
            myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_SMALL, INITIAL_HEIGHT_SMALL));
        } else {
            myQualifierPanel.add(createFolderView, BorderLayout.CENTER);
            myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_LARGE, INITIAL_HEIGHT_LARGE));
        }
        // Disabled so the user cannot type the folder name directly; it is only set in code.
        myDirectoryNameTextField.setEnabled(false);
        myFileNameTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void textChanged(@NotNull DocumentEvent event) {
                validateErrorFromPanel();
            }
        });
        // Sets the first OK state; no validation has run yet at this point.
        updateOkAction();
    }

    @Override
    protected void updateOkAction() {
        // OK needs a valid trimmed name, a root tag allowed for the selected type, and an empty
        // errorInfo. The directory names are only checked later, in doOKAction.
        boolean enabled = getNameError(myFileNameTextField.getText().trim()) == null && isAllowedTag(myRootTagTextField.getText().trim())
            && StringUtil.isEmpty(errorInfo);
        setOKActionEnabled(enabled);
    }

    @Nullable
    private String getNameError(@NotNull String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            return HarmonyEditorBundle.message("harmony.editor.resource.file.name.not.specified");
        }
        return FileResourceNameValidator.getErrorTextForNameWithoutExtension(fileName);
    }

    /**
     * Exact, case-sensitive match against the selected action's tags for this module; false when
     * no action is selected.
     */
    private boolean isAllowedTag(String rootTagName) {
        CreateTypedHosResourceFileAction selectedAction = getSelectedAction(myResFolderTypeCombo);
        if (selectedAction == null) {
            return false;
        }
        List<String> allowedTagNames = selectedAction.getAllowedTagNames(myModule);
        return allowedTagNames.contains(rootTagName);
    }

    private void updateRootElementTextField() {
        CreateTypedHosResourceFileAction action = getSelectedAction(myResFolderTypeCombo);
        if (action == null) {
            return;
        }
        Module module = myModule;
        List<String> allowedTagNames = action.getSortedAllowedTagNames(module);
        // A fresh completion field is built each time, offering the sorted allowed tags.
        myRootTagTextField = new TextFieldWithAutoCompletion<>(module.getProject(),
            new TextFieldWithAutoCompletion.StringsCompletionProvider(allowedTagNames, null), true, null);
        // With one allowed tag or none the field is disabled, so the single tag cannot be changed.
        myRootTagTextField.setEnabled(allowedTagNames.size() > 1);
        // The default text is set before the listener is attached, so filling it does not trigger
        // validation.
        myRootTagTextField.setText(action.getDefaultRootTag(module));
        // The wrapper is cleared first so only the newest field is shown.
        myRootTagTextFieldWrapper.removeAll();
        myRootTagTextFieldWrapper.add(myRootTagTextField, BorderLayout.CENTER);
        myRootTagLabel.setLabelFor(myRootTagTextField);
        myRootTagTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(com.intellij.openapi.editor.event.@NotNull DocumentEvent event) {
                validateErrorFromPanel();
            }
        });
    }

    @Override
    @NotNull
    public String getFileName() {
        return myFileNameTextField.getText().trim();
    }

    @Override
    protected void doOKAction() {
        // Checks run in order and stop at the first failure with its message: name, root element,
        // qualifier folder, type folder, name syntax, resource directory, existing file.
        String fileName = myFileNameTextField.getText().trim();
        if (fileName.isEmpty()) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.file.name.not.specified.error"));
            return;
        }
        String rootElement = getRootElement();
        if (rootElement.isEmpty()) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.root.element.not.specified.error"));
            return;
        }
        String qualiferdirName = getQualiferdirName();
        if (qualiferdirName.isEmpty()) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.directory.not.specified.error"));
            return;
        }
        String typedirName = getTypedirName();
        if (typedirName.isEmpty()) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.directory.not.specified.error"));
            return;
        }
        String error = getNameError(fileName);
        if (error != null) {
            setErrorText(error);
            return;
        }
        PsiDirectory directory = getResourceDirectory();
        if (directory == null) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.check.resource.dir.error", myModule));
            return;
        }
        String fileexistError = fileExistCheck(directory, qualiferdirName, typedirName, fileName);
        if (fileexistError != null) {
            setErrorText(fileexistError);
            return;
        }
        ElementCreatingValidator resourceValidator =
            myFileValidatorFactory.create(directory, qualiferdirName, typedirName, rootElement);
        // Both checks must pass; canClose is not called if checkInput fails.
        if (resourceValidator.checkInput(fileName) && resourceValidator.canClose(fileName)) {
            super.doOKAction();
        }
    }

    private String fileExistCheck(@NotNull PsiDirectory directory, String qualiferdirName, String typedirName, String fileName) {
        // element resources are JSON files, all other resource types are XML files
        String fileExtension = ".xml";
        if (typedirName.equals(ResourceFolderType.ELEMENT.getName())) {
            fileExtension = ".json";
        }
        PsiFileSystemItem qualiferPsi = directory.findSubdirectory(qualiferdirName);
        if (qualiferPsi == null) {
            return null;
        }
        // The found item is resolved again through PsiManager from its virtual file to get a
        // PsiDirectory to search in.
        PsiDirectory qualiferDir = PsiManager.getInstance(myModule.getProject()).findDirectory(qualiferPsi.getVirtualFile());
        if (qualiferDir == null) {
            return null;
        }
        PsiFileSystemItem typedPsi = qualiferDir.findSubdirectory(typedirName);
        if (typedPsi == null) {
            return null;
        }
        PsiDirectory typedDir = PsiManager.getInstance(myModule.getProject()).findDirectory(typedPsi.getVirtualFile());
        if (typedDir == null) {
            return null;
        }
        fileName = fileName + fileExtension;
        PsiFile psiFile = typedDir.findFile(fileName);
        if (psiFile != null) {
            // The message carries the existing file's presentable path.
            return HarmonyEditorBundle.message("harmony.editor.resource.check.resource.file.error", psiFile.getVirtualFile().getPresentableUrl());
        }
        return null;
    }

    @Nullable
    private PsiDirectory getResourceDirectory() {
        // A directory given by the caller wins over the source-set lookup.
        if (myResDirectory != null) {
            return myResDirectory;
        }
        return CreateResourceDialogUtils.getResourceDirectory(getSourceProvider(), myModule);
    }

    @NotNull
    private String getSourceProvider() {
        if (mySourceSetCombo.getSelectedItem() == null) {
            // Empty string when nothing is selected, which keeps the @NotNull contract.
            return "";
        }
        return mySourceSetCombo.getSelectedItem().toString().trim();
    }

    @NotNull
    private String getQualiferdirName() {
        return myDirectoryNameTextField.getText().trim();
    }

    @NotNull
    private String getTypedirName() {
        // The selected name is the folder type name that setupSubActions stored for each combo
        // item.
        return myResFolderTypeCombo.getSelectedName();
    }

    @NotNull
    protected String getRootElement() {
        return myRootTagTextField.getText().trim();
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        return myPanel;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        String name = myFileNameTextField.getText();
        // The untrimmed name is checked here. A valid non-empty name moves focus to the first
        // visible of the type combo, the root tag wrapper or the directory field; otherwise focus
        // stays on the name field.
        if (!name.isEmpty() && getNameError(name) == null) {
            if (myResFolderTypeCombo.isVisible()) {
                return myResFolderTypeCombo;
            } else if (myRootTagTextFieldWrapper.isVisible()) {
                return myRootTagTextField;
            } else {
                LOG.debug("getPreferredFocusedComponent else.");
                return myDirectoryNameTextField;
            }
        }
        return myFileNameTextField;
    }

    private void setupUI() {
        myPanel = new JPanel();
        // 6 rows by 3 columns: row 0 file name, 1 type, 2 root element, 3 source set, 4 directory,
        // 5 qualifier panel. Labels sit in column 0, and each field spans columns 1 and 2.
        myPanel.setLayout(new GridLayoutManager(6, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_LARGE, INITIAL_HEIGHT_LARGE));
        final JLabel label1 = new JLabel();
        label1.setText("File name");
        label1.setDisplayedMnemonic('F');
        label1.setDisplayedMnemonicIndex(0);
        myPanel.add(label1,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myFileNameTextField = new JTextField();
        myPanel.add(myFileNameTextField, new GridConstraints(0, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        myResFolderTypeLabel = new JLabel();
        myResFolderTypeLabel.setText("Resource type");
        myResFolderTypeLabel.setDisplayedMnemonic('R');
        myResFolderTypeLabel.setDisplayedMnemonicIndex(0);
        myPanel.add(myResFolderTypeLabel,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myResFolderTypeCombo = new TemplateKindCombo();
        myPanel.add(myResFolderTypeCombo, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JBLabel label2 = new JBLabel();
        label2.setText("Directory name");
        label2.setDisplayedMnemonic('Y');
        // Index 8 of "Directory name" is the 'y' that matches mnemonic 'Y'.
        label2.setDisplayedMnemonicIndex(8);
        myPanel.add(label2,
            new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myDirectoryNameTextField = new JTextField();
        // Enabled here but disabled again in initUIComponents.
        myDirectoryNameTextField.setEditable(true);
        myDirectoryNameTextField.setEnabled(true);
        myPanel.add(myDirectoryNameTextField, new GridConstraints(4, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        myRootTagLabel = new JBLabel();
        myRootTagLabel.setText("Root element");
        myRootTagLabel.setDisplayedMnemonic('E');
        // Index 5 of "Root element" is the 'e' that matches mnemonic 'E'.
        myRootTagLabel.setDisplayedMnemonicIndex(5);
        myPanel.add(myRootTagLabel,
            new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // BorderLayout wrapper whose content updateRootElementTextField swaps for each new root
        // tag field.
        myRootTagTextFieldWrapper = new JPanel();
        myRootTagTextFieldWrapper.setLayout(new BorderLayout(0, 0));
        myPanel.add(myRootTagTextFieldWrapper,
            new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null,
                null));
        mySourceSetLabel = new JBLabel();
        mySourceSetLabel.setText("Source set");
        mySourceSetLabel.setDisplayedMnemonic('S');
        mySourceSetLabel.setDisplayedMnemonicIndex(0);
        myPanel.add(mySourceSetLabel,
            new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mySourceSetCombo = new JComboBox<>();
        myPanel.add(mySourceSetCombo, new GridConstraints(3, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        myQualifierPanel = new JPanel();
        myQualifierPanel.setLayout(new BorderLayout(0, 0));
        // Spans all three columns and grows both ways; initUIComponents fills it only when the
        // qualifier panel is wanted.
        myPanel.add(myQualifierPanel, new GridConstraints(5, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        // The type and root tag labels are linked in initUIComponents, because the root tag field
        // does not exist yet.
        label1.setLabelFor(myFileNameTextField);
        label2.setLabelFor(myDirectoryNameTextField);
    }

    /**
     * Returns the same panel as createCenterPanel.
     */
    public JComponent getRootComponent() {
        return myPanel;
    }
}
