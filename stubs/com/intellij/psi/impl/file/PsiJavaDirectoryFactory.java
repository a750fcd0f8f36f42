// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.file;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;

/** Makes the PSI directory of a folder. */
public class PsiJavaDirectoryFactory {
    private final PsiManager manager;

    protected PsiJavaDirectoryFactory(PsiManager manager) {
        this.manager = manager;
    }

    public static PsiJavaDirectoryFactory getInstance(Project project) {
        return new PsiJavaDirectoryFactory(PsiManager.getInstance(project));
    }

    public PsiDirectory createDirectory(VirtualFile file) {
        return manager.findDirectory(file);
    }
}
