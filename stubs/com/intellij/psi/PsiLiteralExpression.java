// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A literal: a number, character, string, true, false or null. */
public interface PsiLiteralExpression extends PsiExpression {
    /** The literal's value; null for the null literal. */
    default Object getValue() {
        return com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil.literalValue(getText());
    }
}
