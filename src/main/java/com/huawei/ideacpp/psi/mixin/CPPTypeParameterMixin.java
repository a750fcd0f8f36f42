/*
 * Mixin giving a template type parameter its symbol kind and name.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPTypeParameterMixin extends ASTWrapperPsiElement implements CPPTypeParameter {
    @Override
    public com.huawei.ideacpp.psi.symbol.SymbolKind getSymbolKind() {
        // Every instance reports the same kind, whatever its contents.
        return com.huawei.ideacpp.psi.symbol.SymbolKind.TypeParameter;
    }

    public CPPTypeParameterMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public CPPName getCPPName() {
        // Null when getIdent returns null, as for a parameter written without a name, rather than
        // an empty name.
        return getIdent() == null ? null : CPPName.fromString(getIdent().getText());
    }
}
