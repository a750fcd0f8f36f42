/*
 * Base clause node over its AST node; its base specifiers are its direct children of that type.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPBaseClauseImpl extends ASTWrapperPsiElement implements CPPBaseClause {
    public CPPBaseClauseImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<CPPBaseSpecifier> getBaseSpecifierList() {
        // Direct children in source order, so class D : A, B gives [A, B]; empty when none parsed.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPBaseSpecifier.class);
    }
}
