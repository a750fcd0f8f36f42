// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

/** Tells whether a file's PSI has syntax errors. */
public final class PsiErrorElementUtil {
    private PsiErrorElementUtil() {
    }

    /**
     * The whole tree is walked on every call with no read action or cache, unlike the platform's
     * version, which runs under a read action.
     */
    public static boolean hasErrors(Project project, VirtualFile file) {
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        return psiFile != null && hasErrorElements(psiFile);
    }

    public static boolean hasErrorElements(PsiElement element) {
        if (element instanceof PsiErrorElement) {
            return true;
        }
        for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (hasErrorElements(child)) {
                return true;
            }
        }
        return false;
    }
}
