// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Tells whether elements lie in scopes. */
public final class PsiSearchScopeUtil {
    private PsiSearchScopeUtil() {
    }

    /** An element without a file on disk, such as a generated class, is in every scope. */
    public static boolean isInScope(SearchScope scope, PsiElement element) {
        PsiFile file = element.getContainingFile();
        VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
        if (virtualFile == null || virtualFile instanceof com.intellij.testFramework.LightVirtualFile) {
            return true;
        }
        return scope.contains(virtualFile);
    }
}
