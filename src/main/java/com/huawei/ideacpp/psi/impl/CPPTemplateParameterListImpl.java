/*
 * PSI node for a template parameter list that returns its parameters as a list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTemplateParameter;
import com.huawei.ideacpp.psi.CPPTemplateParameterList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPTemplateParameterListImpl extends ASTWrapperPsiElement implements CPPTemplateParameterList {
    public CPPTemplateParameterListImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<CPPTemplateParameter> getTemplateParameterList() {
        // Direct CPPTemplateParameter children in source order; an empty parameter list gives an
        // empty list, never null.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTemplateParameter.class);
    }
}
