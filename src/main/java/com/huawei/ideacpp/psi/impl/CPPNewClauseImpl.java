/*
 * Wraps a new-clause node and hands out its three possible parts: an argument list, a
 * new-clause-all and a new-clause-type-init. Each getter does its own scan of direct children and
 * caches nothing, so repeated calls repeat the walk.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPNewClause;
import com.huawei.ideacpp.psi.CPPNewClauseAll;
import com.huawei.ideacpp.psi.CPPNewClauseTypeInit;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewClauseImpl extends ASTWrapperPsiElement implements CPPNewClause {
    public CPPNewClauseImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns only the first argument list among the direct children; any later one is not
     * reachable through this getter.
     */
    @Override
    @Nullable
    public CPPArgumentList getArgumentList() {
        return PsiTreeUtil.getChildOfType(this, CPPArgumentList.class);
    }

    @Override
    @Nullable
    public CPPNewClauseAll getNewClauseAll() {
        return PsiTreeUtil.getChildOfType(this, CPPNewClauseAll.class);
    }

    @Override
    @Nullable
    public CPPNewClauseTypeInit getNewClauseTypeInit() {
        return PsiTreeUtil.getChildOfType(this, CPPNewClauseTypeInit.class);
    }
}
