/*
 * Save dialog that, on OK, swaps a selected file for its containing directory before the standard
 * save handling runs.
 */
package com.huawei.certificate.component;

import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.ex.FileSaverDialogImpl;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;

import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;

/**
 * Reuses the inherited file tree and path field; only the OK action is changed.
 */
public class FileSaverDialogSelfImpl extends FileSaverDialogImpl {
    public FileSaverDialogSelfImpl(@NotNull FileSaverDescriptor descriptor, @NotNull Component parent) {
        super(descriptor, parent);
    }

    /**
     * When a file rather than a directory is selected, its parent directory becomes the target path.
     */
    @Override
    protected void doOKAction() {
        VirtualFile selected = this.myFileSystemTree.getSelectedFile();
        // Directories and an empty selection skip the adjustment.
        if (selected != null && !selected.isDirectory()) {
            String filePath = selected.getParent().getPath();
            // The path field now shows the directory, so /home/a/b.txt becomes /home/a.
            this.myPathTextField.getField().setText(filePath);
            TreeSelectionModel treeModel = this.myFileSystemTree.getTree().getSelectionModel();
            treeModel.setSelectionPath(new TreePath(filePath));
        }
        // Runs after the adjustments, so the base dialog sees the updated field and selection.
        super.doOKAction();
    }
}
