// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

public class PsiWhiteSpaceImpl extends LeafPsiElement implements PsiWhiteSpace {
    public PsiWhiteSpaceImpl(CharSequence text) {
        super(TokenType.WHITE_SPACE, text);
    }

    public PsiWhiteSpaceImpl(IElementType type, CharSequence text) {
        super(type, text);
    }

    @Override
    public String toString() {
        return "PsiWhiteSpace";
    }
}
