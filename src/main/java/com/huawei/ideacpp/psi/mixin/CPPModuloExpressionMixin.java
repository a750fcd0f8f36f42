/*
 * Types and compiles binary `%`. getType prefers an overload's return type and otherwise uses the
 * common integral type of the two operands. buildIR passes compileBinaryOperator a callback that
 * first tries a built-in integer remainder, then an overloaded operator, and finally reports an
 * error at the percent token.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPModuloExpression;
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

public abstract class CPPModuloExpressionMixin extends ASTWrapperPsiElement
        implements CPPModuloExpression, OverloadableOperator {
    public CPPModuloExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        // A user-defined operator, when one applies, decides the result type.
        if (isOverloaded()) { return getOverloadedReturnType(); }
        List<CPPExpression> expressions = getExpressionList();
        // Any operand count other than two yields no type.
        if (expressions.size() != 2) {
            return null;
        }
        CPPType lhs = expressions.get(0).getType();
        CPPType rhs = expressions.get(1).getType();
        // The result uses the integral common type, since the built-in remainder has only an
        // integer form here.
        return TypeUtil.commonIntegralType(lhs, rhs);
    }

    @Override
    public PsiReference getReference() {
        return isOverloaded() ? new CPPOperatorCallReference<>(this) : null;
    }

    @NotNull
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("%");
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
                    // There is only an integer path with no float callback, so floating operands
                    // fall through to the overload attempt or to the error.
                    if (IRCompilationUtil.tryCompileIntegerOperator(leftType, rightType,
                            lhsValue, rhsValue, (lhs, rhs) -> ir.remainder(result, this, lhs, rhs))) {
                        // Short circuit if we successfully compiled
                    } else if (IRCompilationUtil.tryCompileBinaryOverload(ir, this, result,
                            lhsValue, rhsValue)) {
                    } else {
                        // When neither the built-in remainder nor an overload applies, the error
                        // is placed on the PERCENT token.
                        IRCompilationUtil.reportInapplicableBinaryOperator(ir,
                                getNode().findChildByType(CPPElementTypes.PERCENT),
                                leftType, rightType);
                    }
                });
    }
}
