// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public interface GotoDeclarationHandler {
    PsiElement[] getGotoDeclarationTargets(PsiElement sourceElement, int offset, Editor editor);

    default String getActionText(DataContext context) {
        return null;
    }
}
