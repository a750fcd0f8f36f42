/*
 * PSI node for a template argument list that returns its arguments as a list.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateArgumentList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPTemplateArgumentListImpl extends ASTWrapperPsiElement implements CPPTemplateArgumentList {
    public CPPTemplateArgumentListImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<CPPTemplateArgument> getTemplateArgumentList() {
        // Direct CPPTemplateArgument children in source order, empty when there are none;
        // arguments of nested template ids are deeper descendants and are skipped.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPTemplateArgument.class);
    }
}
