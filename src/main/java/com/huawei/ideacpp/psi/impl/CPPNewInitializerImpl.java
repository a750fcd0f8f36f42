/*
 * Wraps a new-initializer node and exposes the argument list inside it.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPNewInitializer;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewInitializerImpl extends ASTWrapperPsiElement implements CPPNewInitializer {
    public CPPNewInitializerImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Scans only direct children and returns the first CPPArgumentList, or null when none is
     * present.
     */
    @Override
    @Nullable
    public CPPArgumentList getArgumentList() {
        return PsiTreeUtil.getChildOfType(this, CPPArgumentList.class);
    }
}
