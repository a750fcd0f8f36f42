// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiInvalidElementAccessException;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** A PSI element over a syntax node, with the usual child look-ups. */
public abstract class ASTDelegatePsiElement extends UserDataHolderBase implements NavigatablePsiElement {
    @Override
    public abstract ASTNode getNode();

    protected PsiElement findChildByType(IElementType type) {
        ASTNode child = getNode().findChildByType(type);
        return child == null ? null : child.getPsi();
    }

    protected PsiElement findChildByType(TokenSet types) {
        ASTNode child = getNode().findChildByType(types);
        return child == null ? null : child.getPsi();
    }

    protected <T> T findChildByClass(Class<T> aClass) {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (aClass.isInstance(child)) {
                return aClass.cast(child);
            }
        }
        return null;
    }

    protected <T> T notNullChild(T child) {
        if (child == null) {
            throw new PsiInvalidElementAccessException(getText() + " has no required child; parent: " + getParent());
        }
        return child;
    }

    /** Called when the text under this element changed; subclasses drop what they cached. */
    public void subtreeChanged() {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public ItemPresentation getPresentation() {
        return null;
    }

    public IElementType getElementType() {
        return getNode().getElementType();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
    }
}
