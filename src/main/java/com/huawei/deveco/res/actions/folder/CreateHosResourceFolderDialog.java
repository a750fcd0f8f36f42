/*
 * Dialog in which the user picks a qualifier directory name and a resource type and checks that
 * choice against the resources directory. On OK it passes the choice, as a JSON
 * CreatedResourceBean, to a validator from the supplied factory. The resources directory is the
 * one given to the constructor, or else the module's first resource folder. doValidate flags an
 * empty name or a type folder that already exists under the qualifier, while doOKAction runs the
 * validator's checks and closes only if both pass. The validator created on OK is kept, and
 * getCreatedElements reads the created elements from it afterwards.
 */
package com.huawei.deveco.res.actions.folder;

import com.google.gson.Gson;
import com.huawei.deveco.res.actions.CreateFolderQualifierChoosePanel;
import com.huawei.deveco.res.actions.CreatedResourceBean;
import com.huawei.deveco.res.actions.ElementCreatingValidator;
import com.huawei.deveco.res.actions.controller.QualifierOperateView;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.rrm.ResourceFolderManager;
import com.intellij.CommonBundle;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jdesktop.swingx.combobox.ListComboBoxModel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateHosResourceFolderDialog extends CreateHosResourceFolderDialogBase {
    /**
     * Initial qualifier directory name placed in the directory field when the dialog opens.
     */
    private static final String DEFAULT_QUALIFIER = "base";
    private JPanel myContentPanel;
    private JComboBox<ResourceFolderType> resourceTypeComboBox;
    private JTextField myDirectoryTextField;
    private JPanel myQualifierPanel;
    private final DataContext mDataContext;
    private final PsiDirectory myResDirectory;
    private final Project mProject;
    /**
     * Builds the element validator for the resolved resources directory; it is called anew on each
     * OK attempt that finds that directory.
     */
    private final FolderValidatorFactory mFolderValidatorFactory;
    /**
     * Stays null until an OK attempt resolves a resources directory, so getCreatedElements returns
     * an empty array after cancel or a failed lookup.
     */
    private ElementCreatingValidator elementCreatingValidator;

    public CreateHosResourceFolderDialog(@Nullable Project project, PsiDirectory psiDirectory,
                                         @NotNull DataContext dataContext,
                                         FolderValidatorFactory folderValidatorFactory) {
        super(project);
        mProject = project;
        mDataContext = dataContext;
        myResDirectory = psiDirectory;
        mFolderValidatorFactory = folderValidatorFactory;
        // Order matters: setupUI creates the components that createUIComponents fills, and init,
        // which asks createCenterPanel for myContentPanel, must come after both.
        setupUI();
        createUIComponents();
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return myContentPanel;
    }

    @Override
    @Nullable
    protected ValidationInfo doValidate() {
        // A pending error message in errorInfo takes priority over the checks below.
        if (StringUtil.isNotEmpty(errorInfo)) {
            return new ValidationInfo(errorInfo);
        }
        PsiDirectory directory = getResourceDirectory(mDataContext);
        // No resources directory means there is nothing to compare against; doOKAction reports
        // that case instead.
        if (directory == null) {
            return null;
        }
        String selectQualifierText = myDirectoryTextField.getText();
        if (StringUtil.isEmpty(selectQualifierText)) {
            return new ValidationInfo("Please input directory name.");
        }
        PsiFileSystemItem qualifierPsi = directory.findSubdirectory(selectQualifierText);
        // A qualifier directory that does not exist yet is accepted, since the action's create
        // makes it.
        if (qualifierPsi == null) {
            return null;
        }
        PsiDirectory qualifierDirectory = PsiManager.getInstance(mProject).findDirectory(qualifierPsi.getVirtualFile());
        if (qualifierDirectory == null) {
            return null;
        }
        // Only a type folder of the same name under an existing qualifier blocks OK, for example
        // base plus the selected type when base already holds that folder.
        PsiFileSystemItem subdirectory = qualifierDirectory.findSubdirectory(getComboBoxResourceType());
        if (subdirectory != null) {
            return new ValidationInfo(subdirectory.getVirtualFile().getPresentableUrl() + " already exists.");
        }
        return null;
    }

    @Override
    public void validateErrorFromPanel() {
        // Copies errorInfo into the dialog's error text without waiting for doValidate.
        setErrorText(errorInfo);
    }

    @Override
    protected void doOKAction() {
        String dirName = myDirectoryTextField.getText();
        // An empty name leaves the dialog open with nothing done.
        if (StringUtil.isEmpty(dirName)) {
            return;
        }
        PsiDirectory resourceDirectory = getResourceDirectory(mDataContext);
        // Without a resources directory, an error naming the module is shown and the dialog closes
        // without a validator, so getCreatedElements yields an empty array.
        if (resourceDirectory == null) {
            Module module = LangDataKeys.MODULE.getData(mDataContext);
            Messages.showErrorDialog(HarmonyEditorBundle.message("check.resource.dir.error", module),
                CommonBundle.getErrorTitle());
            super.doOKAction();
            return;
        }
        elementCreatingValidator = mFolderValidatorFactory.create(resourceDirectory);
        String resourceType = getComboBoxResourceType();
        CreatedResourceBean createdFolderBean = new CreatedResourceBean();
        createdFolderBean.setQualifierName(dirName);
        createdFolderBean.setTypeName(resourceType);
        // The JSON form matches what CreateHosResourceFolderAction.create parses back into
        // qualifier and type names.
        String newDir = new Gson().toJson(createdFolderBean);
        // canClose runs only after checkInput succeeds; if either fails, the dialog stays open.
        if (elementCreatingValidator.checkInput(newDir) && elementCreatingValidator.canClose(newDir)) {
            super.doOKAction();
        }
    }

    @Nullable
    private PsiDirectory getResourceDirectory(@Nullable DataContext context) {
        // A directory passed to the constructor wins over any lookup through the data context.
        if (myResDirectory != null) {
            return myResDirectory;
        }

        if (context == null) {
            return null;
        }

        Module module = LangDataKeys.MODULE.getData(context);
        if (module == null) {
            return null;
        }
        return getResDirectory(module);
    }

    private PsiDirectory getResDirectory(Module module) {
        ResourceFolderManager resourceFolderManager = ResourceFolderManager.getInstance(module);
        List<VirtualFile> virtualFiles = resourceFolderManager.getFolders();
        // Only the first folder the manager lists is used; null is returned when none are listed
        // or that folder has no PSI directory.
        if (virtualFiles == null || virtualFiles.isEmpty()) {
            return null;
        } else {
            Optional<VirtualFile> virtualFileOptional = virtualFiles.stream().findFirst();
            VirtualFile virtualFile = virtualFileOptional.get();
            return PsiManager.getInstance(mProject).findDirectory(virtualFile);
        }
    }

    private String getComboBoxResourceType() {
        ResourceFolderType resourceFolderType = (ResourceFolderType) resourceTypeComboBox.getSelectedItem();
        // The type's name, not its display name, becomes the directory name; a selection is
        // assumed here, and createUIComponents sets it to ELEMENT.
        return resourceFolderType.getName();
    }

    private void createUIComponents() {
        // RAWFILE is left out of the choices, and the rest are ordered by the first character of
        // their display names only; the stream sort is stable, so types sharing a first character
        // keep their enum order.
        List<ResourceFolderType> resourceFolderTypes = Arrays.stream(ResourceFolderType.values())
            .filter(resourceFolderType -> resourceFolderType != ResourceFolderType.RAWFILE)
            .sorted(Comparator.comparingInt(obj -> (obj.getDisplayName().charAt(0))))
            .collect(Collectors.toList());
        ListComboBoxModel<ResourceFolderType> comboBoxModel = new ListComboBoxModel(resourceFolderTypes);
        resourceTypeComboBox.setModel(comboBoxModel);
        // The list shows display names, while getComboBoxResourceType reads names.
        resourceTypeComboBox.setRenderer(SimpleListCellRenderer.create("", ResourceFolderType::getDisplayName));
        resourceTypeComboBox.setSelectedItem(ResourceFolderType.ELEMENT);

        QualifierOperateView qualifierPanel = new CreateFolderQualifierChoosePanel(myDirectoryTextField, this);
        myQualifierPanel.add(qualifierPanel, BorderLayout.CENTER);
        qualifierPanel.updateAll();
        // The field starts as base and is disabled for typing; the listener is attached
        // afterwards, so this initial text does not run it.
        myDirectoryTextField.setText(DEFAULT_QUALIFIER);
        myDirectoryTextField.setEnabled(false);
        setDirectoryTextFieldListener();
    }

    @Override
    @NotNull
    public PsiElement[] getCreatedElements() {
        if (elementCreatingValidator == null) {
            return PsiElement.EMPTY_ARRAY;
        }
        // Delegates to the validator built by the last OK attempt.
        return elementCreatingValidator.getCreatedElements();
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return resourceTypeComboBox.isEnabled() ? resourceTypeComboBox : myDirectoryTextField;
    }

    private void setDirectoryTextFieldListener() {
        myDirectoryTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent documentEvent) {
                int len = myDirectoryTextField.getText().length();
                // OK is enabled only while the directory name is non-empty; for example, clearing
                // the field to zero characters disables it.
                setOKActionEnabled(len != 0);
            }
        });
    }

    /**
     * Builds the dialog layout.
     */
    private void setupUI() {
        myContentPanel = new JPanel();
        // Three rows by two columns: row 0 holds the directory name label and field, row 1 the
        // resource type label and list, and row 2 the qualifier panel spanning both columns.
        myContentPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myContentPanel.setPreferredSize(new Dimension(800, 450));
        resourceTypeComboBox = new JComboBox();
        myContentPanel.add(resourceTypeComboBox, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 2, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(78, 29), null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Resource Type");
        myContentPanel.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(158, 29), null, 0, false));
        myDirectoryTextField = new JTextField();
        myContentPanel.add(myDirectoryTextField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(100, 19), null, 0, false));
        myQualifierPanel = new JPanel();
        myQualifierPanel.setLayout(new BorderLayout(0, 0));
        myContentPanel.add(myQualifierPanel, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
        final JLabel label2 = new JLabel();
        label2.setText("Directory Name");
        myContentPanel.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(158, 17), null, 0, false));
        // Ties each label to its control for accessibility and mnemonic focus.
        label1.setLabelFor(resourceTypeComboBox);
        label2.setLabelFor(myDirectoryTextField);
    }

    /**
     * Returns the same root panel that createCenterPanel supplies.
     */
    public JComponent $$$getRootComponent$$$() {
        return myContentPanel;
    }
}
