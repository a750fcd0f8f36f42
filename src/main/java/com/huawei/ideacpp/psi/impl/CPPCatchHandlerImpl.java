/*
 * PSI element for a catch handler node. It exposes the exception declaration and the handler body
 * as separate lookups among its direct children, and either may be null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCatchHandler;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPExceptionDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPCatchHandlerImpl extends ASTWrapperPsiElement implements CPPCatchHandler {
    public CPPCatchHandlerImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPCompoundStatement child, or null when the body is missing.
     */
    @Override
    @Nullable
    public CPPCompoundStatement getCompoundStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPCompoundStatement.class);
    }

    /**
     * Returns the first direct CPPExceptionDeclaration child, or null; deeper descendants are not
     * searched.
     */
    @Override
    @Nullable
    public CPPExceptionDeclaration getExceptionDeclaration() {
        return PsiTreeUtil.getChildOfType(this, CPPExceptionDeclaration.class);
    }
}
