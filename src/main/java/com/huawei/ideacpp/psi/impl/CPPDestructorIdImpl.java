/*
 * PSI element for a destructor id node, built on CPPDestructorIdMixin. It exposes the identifier
 * token that names the destructor.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.mixin.CPPDestructorIdMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPDestructorIdImpl extends CPPDestructorIdMixin implements CPPDestructorId {
    public CPPDestructorIdImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Unlike the class-based lookups elsewhere, this matches a child by its element type IDENT. It
     * returns the first such token as a plain PsiElement, or null.
     */
    @Override
    @Nullable
    public PsiElement getIdent() {
        return findChildByType(CPPElementTypes.IDENT);
    }
}
