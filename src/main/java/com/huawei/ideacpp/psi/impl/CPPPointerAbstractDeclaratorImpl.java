/*
 * Wraps a recursive pointer abstract declarator: it holds a pointer operator and possibly another
 * pointer abstract declarator of the same type. Calling getPointerAbstractDeclarator repeatedly
 * walks the chain one level per call until it returns null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPPointerAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPPointerOperator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPointerAbstractDeclaratorImpl extends ASTWrapperPsiElement implements CPPPointerAbstractDeclarator {
    public CPPPointerAbstractDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Searches direct children only, so it never returns this element itself; each level of
     * stacked pointers needs its own call.
     */
    @Override
    @Nullable
    public CPPPointerAbstractDeclarator getPointerAbstractDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerAbstractDeclarator.class);
    }

    @Override
    @Nullable
    public CPPPointerOperator getPointerOperator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerOperator.class);
    }
}
