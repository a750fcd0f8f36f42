// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

/** Between syntax nodes and their PSI. */
public final class SourceTreeToPsiMap {
    private SourceTreeToPsiMap() {
    }

    public static PsiElement treeElementToPsi(ASTNode node) {
        return node == null ? null : node.getPsi();
    }

    public static ASTNode psiElementToTree(PsiElement element) {
        return element == null ? null : element.getNode();
    }
}
