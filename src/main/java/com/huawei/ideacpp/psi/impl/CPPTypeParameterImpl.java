/*
 * Gives access to the parts of a template type parameter node: an id expression, a nested template
 * parameter list, a type id and an identifier token. The first three are found as the first direct
 * child of the matching PSI class. The identifier is found by token type, and any of the four may
 * be null.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPTemplateParameterList;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.huawei.ideacpp.psi.mixin.CPPTypeParameterMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTypeParameterImpl extends CPPTypeParameterMixin implements CPPTypeParameter {

    public CPPTypeParameterImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPIdExpression getIdExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPIdExpression.class);
    }

    @Override
    @Nullable
    public CPPTemplateParameterList getTemplateParameterList() {
        return PsiTreeUtil.getChildOfType(this, CPPTemplateParameterList.class);
    }

    @Override
    @Nullable
    public CPPTypeId getTypeId() {
        return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
    }

    @Override
    @Nullable
    public PsiElement getIdent() {
        // The IDENT leaf is matched by element type rather than by PSI class, and only direct
        // children are searched.
        return findChildByType(CPPElementTypes.IDENT);
    }
}
