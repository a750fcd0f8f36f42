/*
 * Wraps a parameter type list node; it exposes the inner parameter list and inherits other
 * behaviour from CPPParameterTypeListMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPParameterList;
import com.huawei.ideacpp.psi.CPPParameterTypeList;
import com.huawei.ideacpp.psi.mixin.CPPParameterTypeListMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPParameterTypeListImpl extends CPPParameterTypeListMixin implements CPPParameterTypeList {
    public CPPParameterTypeListImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Null when no CPPParameterList is a direct child; the individual parameters are reached
     * through getParameterDeclarationList on a non-null result.
     */
    @Override
    @Nullable
    public CPPParameterList getParameterList() {
        return PsiTreeUtil.getChildOfType(this, CPPParameterList.class);
    }
}
