/*
 * Wraps a new-declarator node whose only exposed part is an abstract declarator found among its
 * direct children.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPNewDeclarator;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNewDeclaratorImpl extends ASTWrapperPsiElement implements CPPNewDeclarator {
    public CPPNewDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Returns the first direct CPPAbstractDeclarator child or null; a declarator nested inside
     * another child is not found here.
     */
    @Override
    @Nullable
    public CPPAbstractDeclarator getAbstractDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPAbstractDeclarator.class);
    }
}
