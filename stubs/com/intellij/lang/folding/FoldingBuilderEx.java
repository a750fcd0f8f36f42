// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;

/** Builds the folding regions of a file (extension point lang.foldingBuilder). */
public abstract class FoldingBuilderEx {
    public abstract FoldingDescriptor[] buildFoldRegions(PsiElement root, Document document, boolean quick);

    public abstract String getPlaceholderText(ASTNode node);

    public abstract boolean isCollapsedByDefault(ASTNode node);
}
