// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

/** A token of Java code. */
public class PsiJavaTokenImpl extends LeafPsiElement implements PsiJavaToken {
    public PsiJavaTokenImpl(IElementType type, CharSequence text) {
        super(type, text);
    }

    @Override
    public IElementType getTokenType() {
        return getElementType();
    }

    /** A name. */
    public static class Identifier extends PsiJavaTokenImpl implements PsiIdentifier {
        public Identifier(IElementType type, CharSequence text) {
            super(type, text);
        }
    }
}
