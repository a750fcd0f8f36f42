/*
 * Models the comma operator as an overloadable "," operator. Its type and reference depend on two
 * checks: whether the right operand is void and whether an overload applies. A void right operand
 * turns both into null. Otherwise an overload's return type is used when known, falling back to
 * the right operand's type.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin for the {@code CPPCommaExpression} psi element.
 *
 *
 *
 *
 * @see CPPCommaExpression
 */
public abstract class CPPCommaExpressionMixin extends ASTWrapperPsiElement
        implements CPPCommaExpression, OverloadableOperator {

    public CPPCommaExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * True only when there are exactly two operands and the second is equivalent to void; any
     * other operand count gives false.
     */
    public boolean isVoid() {
        List<CPPExpression> expressions;
        if ((expressions = getExpressionList()).size() != 2) {
            return false;
        } else {
            return BuiltinType.VOID.isEquivalentTo(expressions.get(1).getType());
        }
    }

    @Nullable
    @Override
    public CPPType getType() {
        // A void right operand gives null even when an overload exists.
        if (isVoid()) {
            return null;
        } else if (isOverloaded()) {
            CPPType overloadedReturnType;
            // A null overload return type falls through to the built-in result rather than being
            // returned.
            if ((overloadedReturnType = getOverloadedReturnType()) != null) {
                return overloadedReturnType;
            }
        }
        List<CPPExpression> expressions;
        // For two operands the built-in result is the right operand's type; any other count gives
        // null.
        if ((expressions = getExpressionList()).size() == 2) {
            return expressions.get(1).getType();
        } else {
            return null;
        }
    }

    @Override
    public PsiReference getReference() {
        // Mirrors getType: no operator reference without an overload or with a void right operand.
        if (!isOverloaded() || isVoid()) {
            return null;
        }

        return new CPPOperatorCallReference<>(this);
    }

    @NotNull
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator(",");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        // Operands are passed in source order as the overload's arguments.
        return getExpressionList().toArray(new PsiElement[0]);
    }
}
