/*
 * Asks for a project folder or file, starting in the user's home folder, and opens or imports what
 * was chosen.
 */
package com.huawei.tools.idea.actions;

import com.intellij.ide.actions.OpenProjectFileChooserDescriptor;
import com.intellij.ide.impl.ProjectUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Open: chooses a project folder or file and opens it, importing a Gradle project.
 */
public class OpenHarmonyProject extends AnAction implements DumbAware {
    public OpenHarmonyProject(@NotNull String text) {
        super(text);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        // true lets plain files be chosen as well as folders.
        FileChooserDescriptor descriptor = new OpenProjectFileChooserDescriptor(true);
        // The callback runs only once something is chosen; e.getProject() may be null when no
        // project is open, and is passed on to openOrImport as the current project.
        FileChooser.chooseFile(descriptor, project, VfsUtil.getUserHomeDir(),
            file -> ProjectUtil.openOrImport(file.getPath(), project, false));
    }
}
