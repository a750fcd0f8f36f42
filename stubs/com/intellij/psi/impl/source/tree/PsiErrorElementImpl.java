// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.TokenType;

/** A parse error: a node that is its own PSI and keeps the parser's message. */
public class PsiErrorElementImpl extends CompositeElement implements PsiErrorElement {
    private final String errorDescription;

    public PsiErrorElementImpl(String errorDescription) {
        super(TokenType.ERROR_ELEMENT);
        this.errorDescription = errorDescription;
    }

    @Override
    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    protected PsiElement createPsi() {
        return this;
    }

    @Override
    public ASTNode getNode() {
        return this;
    }

    @Override
    public ASTNode copyElement() {
        PsiErrorElementImpl copy = new PsiErrorElementImpl(errorDescription);
        for (ASTNode child = getFirstChildNode(); child != null; child = child.getTreeNext()) {
            copy.rawAddChild((TreeElement) child.copyElement());
        }
        return copy;
    }

    @Override
    public String toString() {
        return "PsiErrorElement:" + errorDescription;
    }
}
