// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.usages;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Gives the targets of a find usages at the caret or for an element (extension point usageTargetProvider). */
public interface UsageTargetProvider {
    default UsageTarget[] getTargets(Editor editor, PsiFile file) {
        return null;
    }

    default UsageTarget[] getTargets(PsiElement psiElement) {
        return null;
    }
}
