// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.impl.source.tree.java.JavaPsiImplUtil;

/** The arguments of a call, in parentheses. */
public interface PsiExpressionList extends PsiElement {
    default PsiExpression[] getExpressions() {
        return JavaPsiImplUtil.children(this, PsiExpression.class).toArray(PsiExpression.EMPTY_ARRAY);
    }

    default PsiType[] getExpressionTypes() {
        PsiExpression[] expressions = getExpressions();
        PsiType[] types = new PsiType[expressions.length];
        for (int i = 0; i < expressions.length; i++) {
            types[i] = expressions[i].getType();
        }
        return types;
    }

    default int getExpressionCount() {
        return getExpressions().length;
    }

    default boolean isEmpty() {
        return getExpressions().length == 0;
    }
}
