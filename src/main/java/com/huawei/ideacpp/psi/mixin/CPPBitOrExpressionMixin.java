/*
 * Types and lowers a binary bitwise-OR expression. An overloaded operator supplies both the type,
 * through its return type, and a navigable reference; otherwise the type is the common integral
 * type of the two operands. buildIR passes the operand registers to a callback that tries a
 * built-in integer OR, then an overload call, and falls back to an error. getCPPName and
 * getArguments present the expression as a call to operator| with both operands as arguments.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPBitOrExpression;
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

public abstract class CPPBitOrExpressionMixin extends ASTWrapperPsiElement implements CPPBitOrExpression, OverloadableOperator {

    public CPPBitOrExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        List<CPPExpression> exprs = getExpressionList();
        // Any operand count other than two, as in a partially parsed expression, gives no type.
        if (exprs.size() != 2) {
            return null;
        }
        CPPType lhs = exprs.get(0).getType();
        CPPType rhs = exprs.get(1).getType();
        return TypeUtil.commonIntegralType(lhs, rhs);
    }

    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            // A plain built-in OR has no declaration to resolve to, so the method returns null in
            // that case.
            return new CPPOperatorCallReference<>(this);
        }

        return null;
    }

    @NotNull
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("|");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        return getExpressionList().toArray(new PsiElement[0]);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        return IRCompilationUtil.compileBinaryOperator(builder, this, (lhsType, rhsType, result, lhsReg, rhsReg) -> {
            // The integer attempt comes first; control reaches the overload attempt only when the
            // helper returns false, and on success the lambda has already emitted bitOr into the
            // result register.
            if (IRCompilationUtil.tryCompileIntegerOperator(lhsType, rhsType, lhsReg, rhsReg, (lhsValue, rhsValue) -> builder.bitOr(result, this, lhsValue, rhsValue))) {
                return;
            }

            if (IRCompilationUtil.tryCompileBinaryOverload(builder, this, result, lhsReg, rhsReg)) {
                return;
            }

            // The diagnostic is attached to the pipe token, which keeps the error range on the
            // operator itself.
            IRCompilationUtil.reportInapplicableBinaryOperator(builder, getNode().findChildByType(CPPElementTypes.PIPE), lhsType, rhsType);
        });
    }
}
