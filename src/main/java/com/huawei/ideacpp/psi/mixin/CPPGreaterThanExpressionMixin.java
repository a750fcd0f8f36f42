/*
 * PSI element for a C++ `>` comparison. Its behaviour depends on isOverloaded(). When an overload
 * applies, the type is the overload's return type and getReference exposes a call reference to the
 * operator function. Otherwise the built-in operator type is used and there is no reference. The
 * operator name and the operand list are what the OverloadableOperator side works from. IR
 * generation is delegated to the shared comparison compiler with one emitter per operand category.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPGreaterThanExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A greater-than expression: {@code <expr> > <expr>}
 */
public abstract class CPPGreaterThanExpressionMixin extends ASTWrapperPsiElement implements CPPGreaterThanExpression, OverloadableOperator {
    public CPPGreaterThanExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        // An overloaded operator> yields whatever its chosen function returns, so the built-in
        // comparison type is used only when no overload applies.
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }

        return TypeUtil.defaultOperatorType(this);
    }

    @Override
    public PsiReference getReference() {
        // Only an overloaded use has a function to resolve to; a built-in comparison returns null.
        if (isOverloaded())
            return new CPPOperatorCallReference<>(this);

        return null;
    }

    @Override
    @NotNull
    public CPPName getCPPName() {
        return CPPName.fromOperator(">");
    }

    @Override
    @NotNull
    public PsiElement[] getArguments() {
        // Operands in source order, so for a > b this holds a then b.
        return getExpressionList().toArray(new PsiElement[0]);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // The helper receives signed, unsigned and floating-point emitters and chooses among them;
        // its int result is returned unchanged as this expression's result.
        return IRCompilationUtil.compileComparisonOperator(builder, this, builder::appendGreaterThanSigned,
                builder::appendGreaterThanUnsigned, builder::appendGreaterThanFloat);
    }
}
