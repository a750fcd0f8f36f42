// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

/** A handler with at most one target. */
public abstract class GotoDeclarationHandlerBase implements GotoDeclarationHandler {
    @Override
    public PsiElement[] getGotoDeclarationTargets(PsiElement sourceElement, int offset, Editor editor) {
        PsiElement target = getGotoDeclarationTarget(sourceElement, editor);
        return target == null ? null : new PsiElement[] {target};
    }

    public abstract PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor);
}
