/*
 * Models a C++ == expression. When isOverloaded reports a user-defined operator, the type comes
 * from that operator's return type and a CPPOperatorCallReference links the expression to it.
 * Otherwise the built-in operator type applies and there is no reference. IR building hands the
 * comparison to IRCompilationUtil with one equality appender each for integer, float and pointer
 * operands.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPEqualExpression;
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
 * Mixin for CPPEqualExpression.
 */
public abstract class CPPEqualExpressionMixin extends ASTWrapperPsiElement
        implements CPPEqualExpression, OverloadableOperator {
    /**
     * A constructor.
     *
     * @param node ASTNode
     */
    public CPPEqualExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // An overloaded == may declare any return type, so that type is used instead of the
        // default operator type.
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }

        return TypeUtil.defaultOperatorType(this);
    }

    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }
        // A built-in == has nothing to resolve to, so no reference is given.
        return null;
    }

    @NotNull
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("==");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        // The operand expressions, in tree order, become the operator-call arguments.
        return getExpressionList().toArray(new PsiElement[0]);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // Each appender is a builder method reference cast to ComparisonAppender;
        // compileComparisonOperator chooses among the three.
        return IRCompilationUtil.compileComparisonOperator(builder, this,
                (IRCompilationUtil.ComparisonAppender) builder::appendIntegerEquals,
                (IRCompilationUtil.ComparisonAppender) builder::appendFloatEquals,
                (IRCompilationUtil.ComparisonAppender) builder::appendPointerEquals);
    }
}
