/*
 * Types and compiles binary minus, both built-in and overloaded. getType prefers an overload's
 * return type, keeps a pointer's type when a non-pointer is subtracted from it, and otherwise uses
 * the common arithmetic type. buildIR passes compileBinaryOperator a callback that tries, in
 * order, numeric subtraction, pointer minus integer, pointer minus pointer and an overloaded
 * operator. If none applies, it reports an error at the minus token.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMinusExpression;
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

public abstract class CPPMinusExpressionMixin extends ASTWrapperPsiElement
        implements CPPMinusExpression, OverloadableOperator {
    public CPPMinusExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        // An overload wins over every built-in rule.
        if (isOverloaded()) { return getOverloadedReturnType(); }
        List<CPPExpression> expressions = getExpressionList();
        // Only a two-operand expression is typed; any other count yields null.
        if (expressions.size() != 2) {
            return null;
        }
        CPPType lhs = expressions.get(0).getType();
        CPPType rhs = expressions.get(1).getType();
        // A pointer on the left with a non-pointer on the right keeps the pointer type, so `int* -
        // long` gives int*. Non-pointer left operands use the usual arithmetic common type.
        if (lhs instanceof PointerType) {
            if (rhs instanceof PointerType) {
                return null;
            } else {
                return lhs;
            }
        } else {
            return TypeUtil.commonArithmeticType(lhs, rhs);
        }
    }

    @Override
    public PsiReference getReference() {
        // Only an overloaded minus has a reference, which resolves to the operator function.
        return isOverloaded() ? new CPPOperatorCallReference<>(this) : null;
    }

    @NotNull
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("-");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        return getExpressionList().toArray(new PsiElement[0]);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder ir) {
        return IRCompilationUtil.compileBinaryOperator(ir, this,
                (leftType, rightType, result, lhsValue, rhsValue) -> {
                    // The numeric helper returns true after appending either an integer or a float
                    // subtraction, chosen by the operand types. The empty branch bodies are
                    // deliberate, because each successful try has already emitted its IR.
                    if (IRCompilationUtil.tryCompileNumericOperator(ir, this, leftType, rightType,
                            lhsValue, rhsValue, (lhs, rhs) -> { ir.appendIntegerSubtract(result, this, lhs, rhs); },
                            (lhs, rhs) -> { ir.appendFloatSubtract(result, this, lhs, rhs); })) {
                    } else if ((leftType instanceof PointerType)
                            && (rightType instanceof BuiltinType)
                            && ((BuiltinType) rightType).isIntegral()) {
                        // A pointer minus an integral value becomes a pointer subtraction, for
                        // example stepping a pointer back by n elements.
                        ir.appendPointerSubtract(result, this, lhsValue, rhsValue);
                    } else if ((leftType instanceof PointerType) && (rightType instanceof PointerType)) {
                        // Two pointers produce their difference, not a pointer.
                        ir.pointerDifference(result, this, lhsValue, rhsValue);
                    } else if (IRCompilationUtil.tryCompileBinaryOverload(ir, this, result, lhsValue,
                            rhsValue)) {
                    } else {
                        // The error is anchored at the MINUS token so it points at the operator
                        // and not at the whole expression.
                        IRCompilationUtil.reportInapplicableBinaryOperator(ir,
                                getNode().findChildByType(CPPElementTypes.MINUS),
                                leftType, rightType);
                    }
                });
    }
}
