// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

/** A token of Java code: a keyword, operator, separator or name. */
public interface PsiJavaToken extends PsiElement {
    default IElementType getTokenType() {
        ASTNode node = getNode();
        return node == null ? null : node.getElementType();
    }
}
