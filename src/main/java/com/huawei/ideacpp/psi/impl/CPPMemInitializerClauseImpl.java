/*
 * Wraps the syntax-tree node of a member initializer clause and exposes the member initializers it
 * contains.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.CPPMemInitializerClause;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class CPPMemInitializerClauseImpl extends ASTWrapperPsiElement implements CPPMemInitializerClause {
    public CPPMemInitializerClauseImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the direct CPPMemInitializer children in the order written, or an empty list when
     * there are none.
     */
    @Override
    @NotNull
    public List<CPPMemInitializer> getMemInitializerList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPMemInitializer.class);
    }
}
