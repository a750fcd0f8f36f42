package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.huawei.ideacpp.psi.CPPTemplateName;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPSimpleTemplateIdImpl extends ASTWrapperPsiElement implements CPPSimpleTemplateId {
    public CPPSimpleTemplateIdImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPTemplateName getTemplateName() {
        return PsiTreeUtil.getChildOfType(this, CPPTemplateName.class);
    }

    @Override
    @Nullable
    public CPPTemplateArgumentList getTemplateArgumentList() {
        return PsiTreeUtil.getChildOfType(this, CPPTemplateArgumentList.class);
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        return CPPName.fromPsiElements(new PsiElement[]{this});
    }
}
