/*
 * Answers whether a C++ function specifier carries the explicit, inline or virtual keyword by
 * looking for that token among its node's direct children.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Mixin(Mixing in the missing implementation(s)) for CPPFunctionSpecifier
 */
public abstract class CPPFunctionSpecifierMixin extends ASTWrapperPsiElement implements CPPFunctionSpecifier {
    public CPPFunctionSpecifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public boolean isExplicit() {
        // findChildByType searches only direct children, so the keyword token must sit immediately
        // under this specifier's node. CPPFunctionDefinitionMixin.isDeclaredVirtual relies on
        // isVirtual.
        ASTNode explicitNode = getNode().findChildByType(CPPElementTypes.EXPLICIT);
        if (explicitNode != null) { return true; }
        return false;
    }

    @Override
    public boolean isInline() {
        ASTNode inlineNode = getNode().findChildByType(CPPElementTypes.INLINE);
        if (inlineNode != null) { return true; }
        return false;
    }

    @Override
    public boolean isVirtual() {
        ASTNode virtualNode = getNode().findChildByType(CPPElementTypes.VIRTUAL);
        if (virtualNode != null) { return true; }
        return false;
    }
}
