/*
 * Wraps a new-clause-type-init node, offering its initializer together with either form of type
 * child. Each lookup scans direct children only and returns the first match, or null when none
 * exists.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNewClauseTypeInit;
import com.huawei.ideacpp.psi.CPPNewInitializer;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewClauseTypeInitImpl extends ASTWrapperPsiElement implements CPPNewClauseTypeInit {
    public CPPNewClauseTypeInitImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Null when no initializer child is present, so callers must handle a clause without one.
     */
    @Override
    @Nullable
    public CPPNewInitializer getNewInitializer() {
        return PsiTreeUtil.getChildOfType(this, CPPNewInitializer.class);
    }

    @Override
    @Nullable
    public CPPNewTypeId getNewTypeId() {
        return PsiTreeUtil.getChildOfType(this, CPPNewTypeId.class);
    }

    @Override
    @Nullable
    public CPPTypeId getTypeId() {
        return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
    }
}
