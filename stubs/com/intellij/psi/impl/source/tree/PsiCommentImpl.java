// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.tree.IElementType;

public class PsiCommentImpl extends LeafPsiElement implements PsiComment {
    public PsiCommentImpl(IElementType type, CharSequence text) {
        super(type, text);
    }

    @Override
    public IElementType getTokenType() {
        return getElementType();
    }

    /** The references that the registered reference contributors give the comment. */
    @Override
    public PsiReference[] getReferences() {
        return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }

    @Override
    public String toString() {
        return "PsiComment(" + getElementType() + ")";
    }
}
