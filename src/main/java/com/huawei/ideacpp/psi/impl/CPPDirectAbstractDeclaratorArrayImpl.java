/*
 * PSI element for an array suffix in an abstract declarator. It exposes the optional bound
 * expression.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectAbstractDeclaratorArray;
import com.huawei.ideacpp.psi.CPPExpression;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDirectAbstractDeclaratorArrayImpl extends ASTWrapperPsiElement implements CPPDirectAbstractDeclaratorArray {
    public CPPDirectAbstractDeclaratorArrayImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPExpression child, or null. For an unsized suffix such as `[]`,
     * no expression child exists, so the result is null.
     */
    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }
}
