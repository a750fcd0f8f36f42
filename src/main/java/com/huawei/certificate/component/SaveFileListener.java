package com.huawei.certificate.component;

import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Browse button of a path field: asks where to save a file of the given extension, starting in the folder that
 * getDefaultLocation names, and puts the chosen path into the field.
 */
public abstract class SaveFileListener implements ActionListener {
    private final JPanel myParent;
    private final TextFieldWithBrowseButton myTextField;
    private final String myTitle;
    private final String myExtension;

    protected SaveFileListener(JPanel parent, TextFieldWithBrowseButton textField, String title, String extension) {
        myParent = parent;
        myTextField = textField;
        myTitle = title;
        myExtension = extension;
    }

    /**
     * Returns the folder to start in, or "" for the default one.
     */
    @NotNull
    protected abstract String getDefaultLocation();

    @Override
    public void actionPerformed(ActionEvent event) {
        FileSaverDescriptor descriptor = new FileSaverDescriptor(myTitle, "", myExtension);
        String location = getDefaultLocation();
        VirtualFileWrapper wrapper = new FileSaverDialogSelfImpl(descriptor, myParent).save(
                location.isEmpty() ? null : LocalFileSystem.getInstance().findFileByIoFile(new File(location)), null);
        if (wrapper != null) {
            myTextField.setText(wrapper.getFile().getPath());
        }
    }
}
