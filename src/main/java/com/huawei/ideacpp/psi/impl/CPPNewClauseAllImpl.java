/*
 * Wraps a new-clause-all node and gives access to its new-type-id and type-id children; each
 * getter scans only direct children, so matches deeper in the tree are not returned.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPNewClauseAll;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewClauseAllImpl extends ASTWrapperPsiElement implements CPPNewClauseAll {
    public CPPNewClauseAllImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPNewTypeId getNewTypeId() {
        return PsiTreeUtil.getChildOfType(this, CPPNewTypeId.class);
    }

    /**
     * Looked up independently of getNewTypeId, so either, both or neither may be null, and callers
     * must check each result.
     */
    @Override
    @Nullable
    public CPPTypeId getTypeId() {
        return PsiTreeUtil.getChildOfType(this, CPPTypeId.class);
    }
}
