/*
 * Wraps a recursive pointer declarator that holds a pointer operator and possibly another pointer
 * declarator and a direct declarator, each found as a direct child. Following getPointerDeclarator
 * until it returns null reaches the innermost level of the nesting.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPPointerDeclarator;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPointerDeclaratorImpl extends ASTWrapperPsiElement implements CPPPointerDeclarator {
    public CPPPointerDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPDirectDeclarator getDirectDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPDirectDeclarator.class);
    }

    /**
     * Returns a child, not this node, so repeated calls descend one pointer level at a time, and a
     * missing child ends the walk with null.
     */
    @Override
    @Nullable
    public CPPPointerDeclarator getPointerDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerDeclarator.class);
    }

    @Override
    @Nullable
    public CPPPointerOperator getPointerOperator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerOperator.class);
    }
}
