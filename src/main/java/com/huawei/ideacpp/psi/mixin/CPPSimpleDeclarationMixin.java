package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CPPSimpleDeclarationMixin extends ASTWrapperPsiElement implements CPPSimpleDeclaration {
    public CPPSimpleDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The symbols of the specifiers (an inline struct or enum) first, then one symbol for each
     * declarator in source order: "struct S {} a, *b;" declares S, a and b.
     */
    @Override
    @NotNull
    public List<ISymbol> getDeclaringSymbols() {
        List<ISymbol> symbols = new ArrayList<>();
        CPPDeclarationSpecifiers declarationSpecifiers = getDeclarationSpecifiers();
        if (declarationSpecifiers != null) {
            symbols.addAll(declarationSpecifiers.getDeclaringSymbols());
        }
        CPPInitDeclaratorList declaratorList = getInitDeclaratorList();
        if (declaratorList != null) {
            for (CPPInitDeclarator declarator : declaratorList.getInitDeclaratorList()) {
                symbols.add(new Symbol(declarator));
            }
        }
        return symbols;
    }
}
