// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;
import com.intellij.psi.search.PsiElementProcessor;

import com.intellij.openapi.vfs.VirtualFile;

/** A file or a directory. */
public interface PsiFileSystemItem extends PsiNamedElement, NavigatablePsiElement {
    VirtualFile getVirtualFile();

    boolean isDirectory();

    /** Hands the children, for a directory its files and subdirectories, to the processor. */
    default boolean processChildren(PsiElementProcessor<PsiFileSystemItem> processor) {
        return true;
    }

    /** Throws when the item can't be given the name. */
    default void checkSetName(String name) {
    }
}
