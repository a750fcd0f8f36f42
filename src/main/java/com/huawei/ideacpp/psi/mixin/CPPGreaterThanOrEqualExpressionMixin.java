/*
 * Same shape as the `>` element, but for `>=`. The overload check decides both the type and
 * whether a reference to the operator function exists. The name ">=" and the operand list feed the
 * OverloadableOperator queries. IR is produced by the shared comparison compiler using the
 * greater-or-equal emitters.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPGreaterThanOrEqualExpression;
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

public abstract class CPPGreaterThanOrEqualExpressionMixin extends ASTWrapperPsiElement implements CPPGreaterThanOrEqualExpression, OverloadableOperator {
    public CPPGreaterThanOrEqualExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        // With an overload, the result type comes from the selected operator>= rather than the
        // built-in rule.
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }

        return TypeUtil.defaultOperatorType(this);
    }

    @Override
    public PsiReference getReference() {
        // A built-in >= has nothing to navigate to, hence null.
        if (isOverloaded())
            return new CPPOperatorCallReference<>(this);

        return null;
    }

    @Override
    @NotNull
    public CPPName getCPPName() {
        // This name is what overload lookup searches for, so it must match the declared operator
        // spelling.
        return CPPName.fromOperator(">=");
    }

    @Override
    @NotNull
    public PsiElement[] getArguments() {
        return getExpressionList().toArray(new PsiElement[0]);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // The same shared comparison path as `>`, only with the greater-or-equal emitters for each
        // operand category.
        return IRCompilationUtil.compileComparisonOperator(builder, this, builder::appendGreaterOrEqualSigned,
                builder::appendGreaterOrEqualUnsigned, builder::appendGreaterOrEqualFloat);
    }
}
