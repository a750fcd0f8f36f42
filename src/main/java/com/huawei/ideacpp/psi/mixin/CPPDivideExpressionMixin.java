/*
 * Gives a C++ division expression its type, its reference and its IR. When the operator is
 * overloaded, the type is the overload's return type and a CPPOperatorCallReference resolves to
 * the operator function. Otherwise the type is the common arithmetic type of the two operands.
 * buildIR passes a callback to compileBinaryOperator that tries built-in integer or floating
 * division first, then a user overload, and otherwise reports the '/' as inapplicable to the
 * operand types.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPDivideExpression;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPDivideExpressionMixin extends ASTWrapperPsiElement implements CPPDivideExpression,
        OverloadableOperator {
    public CPPDivideExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // The overload check comes first, so a user-defined operator/ decides the type and
        // arithmetic conversion is never consulted.
        if (isOverloaded()) return getOverloadedReturnType();

        final List<CPPExpression> expList = getExpressionList();
        // An incomplete expression such as "a /" without both operands gets a null type instead of
        // failing on get(1).
        if (expList.size() != 2) {
            return null;
        }

        final CPPType left = expList.get(0).getType();
        final CPPType right = expList.get(1).getType();

        // The combined type depends only on the two operand types, so int / int and int / double
        // may differ.
        return TypeUtil.commonArithmeticType(left, right);
    }

    @Override
    public PsiReference getReference() {
        // Built-in division has nothing to navigate to, so a reference exists only for an
        // overloaded operator.
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }
        return null;
    }

    @NotNull
    @Override
    public CPPName getCPPName() {
        // The operator name used when looking up operator/ overloads.
        return CPPName.fromOperator("/");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        // Operands come back in source order, left then right, matching the arguments of a binary
        // overload.
        return getExpressionList().toArray(new PsiElement[0]);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder aub) {
        // The callback gets both operand types, the result register and both operand registers,
        // and only the last fallback emits nothing.
        return IRCompilationUtil.compileBinaryOperator(aub, this, (leftType, rightType, result, leftReg,
                                                 rightReg) -> {
            // try compiling as a builtin operator:
            if (IRCompilationUtil.tryCompileNumericOperator(aub, this, leftType, rightType, leftReg, rightReg,
                    (a, b) -> aub.divideInt(result, this, a, b), (a, b) -> aub.divideFloat(result, this, a, b)))
                return;

            // try compiling as an overloaded operator:
            if (IRCompilationUtil.tryCompileBinaryOverload(aub, this, result, leftReg, rightReg)) return;

            // The diagnostic is anchored at the DIV token, so the slash is highlighted rather than
            // the whole expression.
            IRCompilationUtil.reportInapplicableBinaryOperator(aub, getNode().findChildByType(CPPElementTypes.DIV),
                    leftType, rightType);
        });
    }
}
