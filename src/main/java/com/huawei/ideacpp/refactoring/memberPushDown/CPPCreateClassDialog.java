/*
 * Shows a modal dialog that asks for a new class name and a target location for it. The location
 * combo box starts with the source element's containing file and that file's parent directory. Its
 * browse button opens a folder chooser, and the chosen folder is added to the combo and selected.
 * Validation rejects an empty name. Callers read the result through getClassName and getTarget
 * once the dialog is closed.
 */
package com.huawei.ideacpp.refactoring.memberPushDown;

import com.huawei.ideacpp.CPPIcons;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.ui.ComboboxWithBrowseButton;
import com.intellij.util.PlatformIcons;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPCreateClassDialog extends DialogWrapper {
    private final PsiElement sourceElement;
    private final Project project;
    ComboboxWithBrowseButton targetDestination = new ComboboxWithBrowseButton();
    private final JTextField classNameField = new JTextField();

    protected CPPCreateClassDialog(@Nullable Project project, PsiElement sourceClass) {
        super(project, true);
        this.project = project;
        this.sourceElement = sourceClass;
        // The combo is filled before init(), which builds the dialog content through
        // createCenterPanel, so the panel shows the seeded entries from the start.
        populateTargetFolders();
        setTitle("Create New Class");
        classNameField.setColumns(40);
        init();
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // Only an empty string is rejected; a name made of spaces, such as "  ", passes
        // validation.
        if (classNameField.getText().isEmpty()) {
            return new ValidationInfo("New class name cannot be empty", classNameField);
        } else {
            return null;
        }
    }

    private void populateTargetFolders() {
        List<VirtualFile> sourceRoots = new ArrayList();
        // The containing file is added first, so with the default combo model it becomes the
        // initial selection, ahead of its parent directory.
        sourceRoots.add(sourceElement.getContainingFile().getVirtualFile());
        sourceRoots.add(sourceElement.getContainingFile().getVirtualFile().getParent());
        targetDestination.getComboBox().setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList jList, Object value, int index, boolean isSelected, boolean isFocused) {
                Component component = super.getListCellRendererComponent(jList, value, index, isSelected, isFocused);
                // Values that are not VirtualFile instances, such as null, keep the default
                // rendering.
                if (!(value instanceof VirtualFile)) {
                    return component;
                }
                VirtualFile file = (VirtualFile)value;
                // Only the bare name is shown, not the path, so two entries with the same name
                // look the same in the list.
                this.setText(file.getName());
                this.setIcon(file.isDirectory() ? PlatformIcons.FOLDER_ICON : CPPIcons.cppIcon);
                return component;
            }
        });
        // The second flag is the only true one, so the chooser lets the user pick folders only.
        FileChooserDescriptor descriptor = new FileChooserDescriptor(false, true, false, false, false, false);
        targetDestination.addActionListener(new ComponentWithBrowseButton.BrowseFolderActionListener((String)null, (String)null, targetDestination, project, descriptor, TextComponentAccessor.STRING_COMBOBOX_WHOLE_TEXT) {
            protected void onFileChosen(@NotNull VirtualFile chosenFile) {
                // Removing the item before adding it again keeps a folder that is chosen twice
                // from appearing twice; re-adding it moves that folder to the end of the list.
                targetDestination.getComboBox().removeItem(chosenFile);
                targetDestination.getComboBox().addItem(chosenFile);
                targetDestination.getComboBox().setSelectedItem(chosenFile);
            }
        });
        Iterator rootIterator = sourceRoots.iterator();

        while (rootIterator.hasNext()) {
            VirtualFile sourceRoot = (VirtualFile)rootIterator.next();
            targetDestination.getComboBox().addItem(sourceRoot);
        }

    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout());
        panel.add(new JLabel("Create class:"), "align label");
        panel.add(classNameField, "wrap");
        panel.add(new JLabel("Target destination:"), "align label");
        panel.add(targetDestination, "growx");
        return panel;
    }

    public String getClassName() {
        return classNameField.getText();
    }

    /**
     * The selection can be the seeded source file rather than a directory, so callers must handle
     * both kinds of VirtualFile.
     */
    public VirtualFile getTarget() {
        return (VirtualFile)targetDestination.getComboBox().getSelectedItem();
    }
}
