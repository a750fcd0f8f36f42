/*
 * PSI node for one template parameter, exposing a type parameter when the parameter is written as
 * one.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTemplateParameter;
import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTemplateParameterImpl extends ASTWrapperPsiElement implements CPPTemplateParameter {
    public CPPTemplateParameterImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPTypeParameter getTypeParameter() {
        // Null for any parameter without a direct CPPTypeParameter child, so callers must handle
        // other parameter forms.
        return PsiTreeUtil.getChildOfType(this, CPPTypeParameter.class);
    }
}
