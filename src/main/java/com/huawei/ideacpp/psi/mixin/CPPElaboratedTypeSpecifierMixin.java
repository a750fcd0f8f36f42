/*
 * Handles an elaborated type specifier such as "struct S" by resolving it through a
 * CPPElaboratedTypeSpecifierReference. getType passes that reference to TypeProvider.resolveType.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElaboratedTypeSpecifier;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPElaboratedTypeSpecifierReference;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

public abstract class CPPElaboratedTypeSpecifierMixin extends ASTWrapperPsiElement implements CPPElaboratedTypeSpecifier {

    public CPPElaboratedTypeSpecifierMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiReference getReference() {
        return new CPPElaboratedTypeSpecifierReference(this);
    }

    @Override
    public final CPPType getType() {
        // Each call builds a new reference through getReference and resolves it again.
        return TypeProvider.resolveType(getReference());
    }
}
