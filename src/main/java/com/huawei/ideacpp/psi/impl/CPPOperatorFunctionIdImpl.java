/*
 * Wraps an operator function id node and turns the whole node into a CPPName for use by symbol
 * handling.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPOperatorFunctionId;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPOperatorFunctionIdImpl extends ASTWrapperPsiElement implements CPPOperatorFunctionId {
    public CPPOperatorFunctionIdImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Builds the name from a one-element array holding this node itself rather than its children;
     * the result may be null, as the annotation allows.
     */
    @Override
    @Nullable
    public CPPName getCPPName() {
        return CPPName.fromPsiElements(new PsiElement[]{this});
    }
}
