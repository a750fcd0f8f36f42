// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/** A token that is its own PSI element. */
public class LeafPsiElement extends LeafElement implements PsiElement {
    public LeafPsiElement(IElementType type, CharSequence text) {
        super(type, text);
    }

    @Override
    public PsiElement getPsi() {
        return this;
    }

    @Override
    public ASTNode getNode() {
        return this;
    }

    @Override
    public ASTNode copyElement() {
        try {
            return getClass().getConstructor(IElementType.class, CharSequence.class).newInstance(getElementType(), getChars());
        } catch (ReflectiveOperationException e) {
            return new LeafPsiElement(getElementType(), getChars());
        }
    }

    @Override
    public String toString() {
        return "PsiElement(" + getElementType() + ")";
    }
}
