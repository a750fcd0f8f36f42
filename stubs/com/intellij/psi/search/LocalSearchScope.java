// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** The files that hold the given elements. */
public class LocalSearchScope extends SearchScope {
    private final PsiElement[] scope;

    public LocalSearchScope(PsiElement... scope) {
        this.scope = scope;
    }

    public PsiElement[] getScope() {
        return scope;
    }

    @Override
    public boolean contains(VirtualFile file) {
        for (PsiElement element : scope) {
            PsiFile psiFile = element.getContainingFile();
            if (psiFile != null && file != null && file.equals(psiFile.getVirtualFile())) {
                return true;
            }
        }
        return false;
    }
}
