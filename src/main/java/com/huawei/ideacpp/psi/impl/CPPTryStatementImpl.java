/*
 * Exposes the parts of a try-statement node: its catch handlers and its body block, each found by
 * scanning the node's direct PSI children by class, with further behaviour supplied by the mixin
 * base.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCatchHandler;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.psi.mixin.CPPTryStatementMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTryStatementImpl extends CPPTryStatementMixin implements CPPTryStatement {

    public CPPTryStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<CPPCatchHandler> getCatchHandlerList() {
        // Returns every direct child that is a catch handler, in tree order, or an empty list when
        // there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPCatchHandler.class);
    }

    @Override
    @Nullable
    public CPPCompoundStatement getCompoundStatement() {
        // Only the first direct compound-statement child is returned, and null if there is none.
        return PsiTreeUtil.getChildOfType(this, CPPCompoundStatement.class);
    }
}
