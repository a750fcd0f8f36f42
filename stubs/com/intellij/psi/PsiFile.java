// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.lang.FileASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.IncorrectOperationException;

/** The PSI of a whole file: the root of its tree, read through its view provider. */
public interface PsiFile extends PsiFileSystemItem {
    PsiFile[] EMPTY_ARRAY = new PsiFile[0];

    FileViewProvider getViewProvider();

    FileType getFileType();

    @Override
    FileASTNode getNode();

    @Override
    default VirtualFile getVirtualFile() {
        return getViewProvider().getVirtualFile();
    }

    @Override
    default String getName() {
        VirtualFile file = getVirtualFile();
        return file == null ? null : file.getName();
    }

    @Override
    default PsiElement setName(String name) {
        throw new IncorrectOperationException("cannot rename " + getName());
    }

    @Override
    default ItemPresentation getPresentation() {
        return null;
    }

    @Override
    default boolean isDirectory() {
        return false;
    }

    @Override
    default PsiManager getManager() {
        return getViewProvider().getManager();
    }

    @Override
    default Project getProject() {
        PsiManager manager = getManager();
        return manager == null ? null : manager.getProject();
    }

    @Override
    default PsiFile getContainingFile() {
        return this;
    }

    @Override
    default PsiDirectory getParent() {
        return getContainingDirectory();
    }

    /**
     * Always null here, so getParent is null too; the host gives the directory that holds the
     * file.
     */
    default PsiDirectory getContainingDirectory() {
        return null;
    }

    default PsiFile getOriginalFile() {
        return this;
    }

    default long getModificationStamp() {
        VirtualFile file = getVirtualFile();
        return file == null ? 0L : file.getModificationStamp();
    }

    /**
     * Always true here; in the host a file turns invalid once, for example, its virtual file is
     * deleted.
     */
    @Override
    default boolean isValid() {
        return true;
    }

    default PsiFile[] getPsiRoots() {
        return new PsiFile[] {this};
    }

    default void subtreeChanged() {
    }
}
