/*
 * PSI node for a template id, giving its simple template id, its argument list and a CPPName built
 * from the whole node.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.huawei.ideacpp.psi.CPPTemplateId;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTemplateIdImpl extends ASTWrapperPsiElement implements CPPTemplateId {
    public CPPTemplateIdImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPSimpleTemplateId getSimpleTemplateId() {
        return PsiTreeUtil.getChildOfType(this, CPPSimpleTemplateId.class);
    }

    @Override
    @Nullable
    public CPPTemplateArgumentList getTemplateArgumentList() {
        return PsiTreeUtil.getChildOfType(this, CPPTemplateArgumentList.class);
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        // The node itself, arguments included, is passed as a one-element array; how that becomes
        // a name is left to CPPName.fromPsiElements, and the result is declared nullable.
        return CPPName.fromPsiElements(new PsiElement[]{this});
    }
}
