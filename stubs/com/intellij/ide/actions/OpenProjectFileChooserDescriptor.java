// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.actions;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Chooses a project: a folder, or a file of a build system.
 */
public class OpenProjectFileChooserDescriptor extends FileChooserDescriptor {
    public OpenProjectFileChooserDescriptor(boolean chooseFiles) {
        super(chooseFiles, true, false, false, false, false);
    }

    @Override
    public boolean isFileSelectable(VirtualFile file) {
        return file != null && (file.isDirectory() || super.isFileSelectable(file));
    }
}
