/*
 * Types and lowers binary addition expressions. getType uses an overloaded operator+ when one
 * applies. Otherwise it derives the result from the operand types: a pointer with a non-pointer
 * gives the pointer type, and other operands give their common arithmetic type. getReference
 * exposes the overload only when it is in use, and buildIR tries numeric, then pointer, then
 * overload lowering, and reports an error when none fits.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPAddExpression;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPAddExpressionMixin extends ASTWrapperPsiElement implements CPPAddExpression, OverloadableOperator {
    public CPPAddExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public @Nullable CPPType getType() {
        // The overload's return type is returned as is, even when null, and the built-in rules
        // below are not consulted.
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }

        List<CPPExpression> operands = getExpressionList();
        // Both operands are needed, so an incomplete expression such as "a +" yields one operand
        // and an unknown type.
        if (operands.size() != 2) {
            return null;
        }

        CPPType lhsType = operands.get(0).getType();
        CPPType rhsType = operands.get(1).getType();

        // For int* p, p + 1 has type int*. A null rhs type also counts as non-pointer here, so the
        // lhs pointer type is still returned.
        if (lhsType instanceof PointerType) {
            if (!(rhsType instanceof PointerType)) {
                return lhsType;
            } else {
                return null; // adding two pointers has no type
            }
        }

        // Covers integer plus pointer: 2 + p yields the pointer type of p. This branch is also
        // reached when the lhs type is null.
        if (rhsType instanceof PointerType) {
            return rhsType;
        }

        return TypeUtil.commonArithmeticType(lhsType, rhsType);
    }

    @Override
    public @NotNull CPPName getCPPName() {
        return CPPName.fromOperator("+");
    }

    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        } else {
            return null;
        }
    }

    @Override
    public @NotNull PsiElement[] getArguments() {
        // Operands are returned in source order, lhs first.
        return getExpressionList().toArray(new PsiElement[0]);
    }

    @Override
    public
    final int buildIR(AnalysisUnit.Builder builder) {
        return IRCompilationUtil.compileBinaryOperator(
                builder, this,
                (lhsType, rhsType, rValue, lhs, rhs) -> {
                    // Numeric operands are tried first, so built-in arithmetic is emitted before
                    // any overload is considered; integer and floating additions get separate
                    // instructions.
                    if (IRCompilationUtil.tryCompileNumericOperator(
                            builder, this, lhsType, rhsType, lhs, rhs,
                            (l_, r_) -> builder.appendIntegerAdd(rValue, this, l_, r_),
                            (l_, r_) -> builder.appendFloatAdd( rValue, this, l_, r_))) {
                        return;
                    }

                    if (lhsType instanceof PointerType && rhsType instanceof BuiltinType && ((BuiltinType) rhsType).isIntegral()) {
                        builder.appendPointerAdd(rValue, this, lhs, rhs);
                        return;
                    }

                    if (lhsType instanceof BuiltinType && ((BuiltinType) lhsType).isIntegral() && rhsType instanceof PointerType) {
                        // The operands are swapped so appendPointerAdd always receives the pointer
                        // first and the integer offset second, as in the pointer-plus-integer case
                        // above.
                        builder.appendPointerAdd(rValue, this,  rhs, lhs);
                        return;
                    }

                    if (IRCompilationUtil.tryCompileBinaryOverload(
                            builder, this, rValue, lhs, rhs)) {
                        return;
                    }

                    // Reached when no rule applies, for example pointer + pointer, and the error
                    // is anchored on the '+' token.
                    IRCompilationUtil.reportInapplicableBinaryOperator(
                            builder, getNode().findChildByType(CPPElementTypes.PLUS), lhsType, rhsType);
                });
    }
}
