/*
 * Models the declaration in a range-based for loop. It reports itself as a variable named by its
 * declared id expression. It returns null for its declared type, its parameter list and its
 * initializing expression.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPForRangeDeclaration;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin class for CPPForRangeDeclaration.
 */
public abstract class CPPForRangeDeclarationMixin extends ASTWrapperPsiElement
        implements CPPForRangeDeclaration {
    public CPPForRangeDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getTypeOfDeclaration() {
        // No type is computed here, so callers receive null.
        return null;
    }

    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        // Null rather than an empty list, so callers must check for null.
        return null;
    }

    @Nullable
    @Override
    public CPPPsiElement getInitializingExpression() {
        // No initializing expression is reported for this declaration.
        return null;
    }

    @Override
    public CPPName getCPPName() {
        CPPIdExpression idExpression = getDeclaredIdExpression();
        // Without a declared id expression the name is null.
        if (idExpression == null) {
            return null;
        }
        return idExpression.getCPPName();
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.Variable;
    }
}
