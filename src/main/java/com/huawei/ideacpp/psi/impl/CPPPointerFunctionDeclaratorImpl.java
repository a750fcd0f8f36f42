/*
 * Wraps a recursive pointer function declarator that holds a pointer operator and possibly another
 * pointer function declarator and a direct function declarator, each found as a direct child.
 * Following getPointerFunctionDeclarator until it returns null reaches the innermost level.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPPointerFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPointerFunctionDeclaratorImpl extends ASTWrapperPsiElement implements CPPPointerFunctionDeclarator {
    public CPPPointerFunctionDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPDirectFunctionDeclarator getDirectFunctionDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPDirectFunctionDeclarator.class);
    }

    /**
     * Returns a child of the same type, never this node, so each call descends one level and null
     * ends the chain.
     */
    @Override
    @Nullable
    public CPPPointerFunctionDeclarator getPointerFunctionDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerFunctionDeclarator.class);
    }

    @Override
    @Nullable
    public CPPPointerOperator getPointerOperator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerOperator.class);
    }
}
