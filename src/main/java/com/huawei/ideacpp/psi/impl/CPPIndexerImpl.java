/*
 * Wraps the syntax-tree node of an indexer and exposes the optional braced initializer list found
 * among its direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPIndexer;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPIndexerImpl extends ASTWrapperPsiElement implements CPPIndexer {
    public CPPIndexerImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Looks only at direct children and returns the first CPPBracedInitList, or null when there is
     * none.
     */
    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }
}
