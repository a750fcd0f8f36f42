/*
 * Models the declaration in a catch clause. It reports itself as a variable whose name and text
 * offset come from the declared id expression, with neither parameters nor an initializer. IR
 * building declares it with its declarator type, in a named variable slot or a fresh temporary
 * depending on whether a name exists.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPExceptionDeclaration;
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
 * Mixin for CPPExceptionDeclaration.
 */
public abstract class CPPExceptionDeclarationMixin extends ASTWrapperPsiElement
        implements CPPExceptionDeclaration {
    public CPPExceptionDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        // Returns null, not an empty list, so callers must check for null.
        return null;
    }

    @Nullable
    @Override
    public CPPPsiElement getInitializingExpression() {
        // A catch parameter gets its value from the thrown exception, so no initializing
        // expression is reported.
        return null;
    }

    @Override
    public CPPName getCPPName() {
        CPPIdExpression idExpression = getDeclaredIdExpression();
        // An unnamed catch parameter, as in catch (int), has no id expression and gives a null
        // name.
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

    @Override
    public int getTextOffset() {
        CPPIdExpression idExpression = getDeclaredIdExpression();
        if (idExpression == null) {
            // With no name the offset of the whole element is used; otherwise it points at the
            // name, so navigation lands on it.
            return super.getTextOffset();
        }
        return idExpression.getTextOffset();
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        CPPType type = getTypeOfDeclarator();
        // Unnamed catch parameters get a temporary instead of a variable.
        int r = (getCPPName() != null) ? builder.allocateVariable(this) : builder.newTemporary();
        // Both branches declare the chosen register with the declarator type.
        builder.declareVariable(this, r, type);
        // Returns 0, not the register r.
        return 0;
    }
}
