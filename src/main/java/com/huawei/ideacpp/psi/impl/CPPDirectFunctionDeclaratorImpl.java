/*
 * PSI element for a direct function declarator. It exposes the declared name and its
 * parameters-and-qualifiers part as two independent lookups. Unlike CPPDirectDeclarator, it reads
 * exactly one of each, and either may be null on incomplete code.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDirectFunctionDeclaratorImpl extends ASTWrapperPsiElement implements CPPDirectFunctionDeclarator {
    public CPPDirectFunctionDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPIdExpression child, which names the function, or null.
     */
    @Override
    @Nullable
    public CPPIdExpression getIdExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPIdExpression.class);
    }

    /**
     * Returns the first direct CPPParametersAndQualifiers child, or null; any later groups are
     * ignored.
     */
    @Override
    @Nullable
    public CPPParametersAndQualifiers getParametersAndQualifiers() {
        return PsiTreeUtil.getChildOfType(this, CPPParametersAndQualifiers.class);
    }
}
