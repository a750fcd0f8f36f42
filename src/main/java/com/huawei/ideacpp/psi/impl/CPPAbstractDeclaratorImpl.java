/*
 * Implements the abstract declarator node over its AST node; each getter returns the first direct
 * child of the asked kind, or null when there is none.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPDirectAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPPointerAbstractDeclarator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPAbstractDeclaratorImpl extends ASTWrapperPsiElement implements CPPAbstractDeclarator {
    public CPPAbstractDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPDirectAbstractDeclarator getDirectAbstractDeclarator() {
        // Looks only at direct children, not deeper descendants, and returns the first match.
        return PsiTreeUtil.getChildOfType(this, CPPDirectAbstractDeclarator.class);
    }

    @Override
    @Nullable
    public CPPPointerAbstractDeclarator getPointerAbstractDeclarator() {
        // Searched independently of the direct form, so both getters may return non-null when the
        // node holds both children.
        return PsiTreeUtil.getChildOfType(this, CPPPointerAbstractDeclarator.class);
    }
}
