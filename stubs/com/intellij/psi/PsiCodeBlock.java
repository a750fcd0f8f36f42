// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

public interface PsiCodeBlock extends PsiElement {
    PsiStatement[] getStatements();

    PsiElement getLBrace();
}
