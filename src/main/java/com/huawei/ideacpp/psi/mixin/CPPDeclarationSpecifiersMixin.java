/*
 * Answers queries about a declaration-specifier sequence: which symbols it declares in the current
 * scope, and whether its storage class specifiers include typedef, static or mutable. Symbol
 * declaration is delegated to an enum specifier if present, else to a struct specifier. Each flag
 * is true if any storage class specifier reports it.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CPPDeclarationSpecifiersMixin extends ASTWrapperPsiElement implements CPPDeclarationSpecifiers, CurrentScopeSymbolDeclarator {

    /**
     * 构造函数
     * <p>
     *     基类的构造，不做实现
     * </p>
     *
     * @param node AST节点
     */
    public CPPDeclarationSpecifiersMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<ISymbol> getDeclaringSymbols() {
        CPPEnumSpecifier enumSpecifier = this.getEnumSpecifier();
        // The enum specifier is checked first, so if both were present only the enum's symbols
        // would be returned.
        if (enumSpecifier != null) {
            return enumSpecifier.getDeclaringSymbols();
        }

        CPPStructSpecifier structSpecifier = this.getStructSpecifier();
        if (structSpecifier != null) {
            return structSpecifier.getDeclaringSymbols();
        }

        // Specifiers with neither enum nor struct get a fresh empty list, never null.
        return new ArrayList<>();
    }

    @Override
    public boolean isTypedef() {
        // An empty storage class list makes anyMatch false, so each flag is false there.
        return this.getStorageClassSpecifierList().stream().anyMatch(s -> s.isTypedef());
    }

    @Override
    public boolean isStatic() {
        return this.getStorageClassSpecifierList().stream().anyMatch(s -> s.isStatic());
    }

    @Override
    public boolean isMutable() {
        return this.getStorageClassSpecifierList().stream().anyMatch(specifier -> specifier.isMutable());
    }

}
