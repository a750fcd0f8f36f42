// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.file;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;

/** The PSI of a folder on disk. */
public class PsiDirectoryImpl extends UserDataHolderBase implements PsiDirectory {
    private final PsiManager manager;
    private final VirtualFile file;

    public PsiDirectoryImpl(PsiManager manager, VirtualFile file) {
        this.manager = manager;
        this.file = file;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return file;
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public PsiElement setName(String name) {
        // Renaming always throws in this stub; the IDE's directory renames the folder itself.
        throw new IncorrectOperationException("cannot rename " + getName());
    }

    @Override
    public ItemPresentation getPresentation() {
        // No presentation in this stub; the IDE's directory gets one from the presentation
        // providers.
        return null;
    }

    @Override
    public PsiManager getManager() {
        return manager;
    }

    @Override
    public Project getProject() {
        return manager.getProject();
    }

    @Override
    public PsiDirectory getParent() {
        VirtualFile parent = file.getParent();
        return parent == null ? null : manager.findDirectory(parent);
    }

    @Override
    public PsiFile getContainingFile() {
        return null;
    }

    @Override
    public boolean isValid() {
        return file.exists();
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PsiDirectoryImpl && ((PsiDirectoryImpl) o).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }

    @Override
    public String toString() {
        return "PsiDirectory:" + file.getPath();
    }
}
