/*
 * Wraps the syntax-tree node of a member name and exposes its identifier and a CPPName built from
 * its children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPMemberId;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPMemberIdImpl extends ASTWrapperPsiElement implements CPPMemberId {
    public CPPMemberIdImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPIdentifier getIdentifier() {
        return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
    }

    /**
     * Builds the name on every call by passing the array from getChildren() to
     * CPPName.fromPsiElements, so the result follows the current tree. It may be null.
     */
    @Override
    @Nullable
    public CPPName getCPPName() {
        return CPPName.fromPsiElements(getChildren());
    }
}
