// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Consumer;

import java.awt.GraphicsEnvironment;

import javax.swing.JFileChooser;
import java.awt.Component;

/**
 * Asks for a file in Swing's file chooser; a headless run answers "cancel".
 */
public class FileChooser {
    public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }
        JFileChooser chooser = new JFileChooser(toSelect == null ? null : toSelect.getPath());
        chooser.setDialogTitle(descriptor.getTitle());
        chooser.setFileSelectionMode(descriptor.isChooseFolders()
            ? (descriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.DIRECTORIES_ONLY)
            : JFileChooser.FILES_ONLY);
        // The dialog has no parent window, and the descriptor's validateSelectedFiles is never
        // called, unlike the host's chooser, which runs it on OK.
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        VirtualFile chosen = LocalFileSystem.getInstance().findFileByIoFile(chooser.getSelectedFile());
        return chosen != null && descriptor.isFileSelectable(chosen) ? chosen : null;
    }

    public static void chooseFile(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect,
        Consumer<? super VirtualFile> callback) {
        VirtualFile chosen = chooseFile(descriptor, project, toSelect);
        if (chosen != null) {
            callback.consume(chosen);
        }
    }

    public static VirtualFile chooseFile(FileChooserDescriptor descriptor, Component parent, Project project,
        VirtualFile toSelect) {
        // The parent is dropped here, unlike the host, which opens its dialog over that component.
        return chooseFile(descriptor, project, toSelect);
    }
}
