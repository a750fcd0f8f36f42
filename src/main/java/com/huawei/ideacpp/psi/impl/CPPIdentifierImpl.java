/*
 * Wraps an identifier node and exposes its raw IDENT token; other behaviour lives in
 * CPPIdentifierMixin.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.mixin.CPPIdentifierMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPIdentifierImpl extends CPPIdentifierMixin implements CPPIdentifier {
    public CPPIdentifierImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public PsiElement getIdent() {
        // Looks up the first child node whose element type is IDENT and returns its PSI, or null
        // when no such token is present. The result is the token itself, not a typed wrapper.
        return findChildByType(CPPElementTypes.IDENT);
    }
}
