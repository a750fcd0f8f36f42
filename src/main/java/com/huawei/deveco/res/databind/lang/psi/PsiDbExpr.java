/*
 * Base class of expression nodes, so the reference code can find any expression child, such as a
 * qualifier, by this one type.
 */
package com.huawei.deveco.res.databind.lang.psi;

import com.huawei.deveco.res.databind.lang.DataBindPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * An expression of a binding expression.
 */
public class PsiDbExpr extends DataBindPsiElement {
    public PsiDbExpr(@NotNull ASTNode node) {
        super(node);
    }
}
