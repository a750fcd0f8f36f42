/*
 * Models the "~" bitwise-complement operator as an overloadable unary operator. getType uses the
 * overload's return type when an overload applies. Otherwise it uses the operand's type after
 * integral promotion, or null when the operand is missing. buildIR tries three outcomes in turn: a
 * built-in bitwise-not for integral built-in operands, a call to a user overload, and otherwise an
 * inapplicable-operator report anchored at the tilde token.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPComplementExpression;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin for the {@code CPPComplementExpression} psi element.
 *
 *
 *
 *
 * @see CPPComplementExpression
 */
public abstract class CPPComplementExpressionMixin extends ASTWrapperPsiElement
        implements CPPComplementExpression, OverloadableOperator {

    public CPPComplementExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        if (isOverloaded()) {
            // When overloaded, the result comes only from the overload, with no fallback to the
            // built-in type.
            return getOverloadedReturnType();
        } else {
            CPPExpression expression;
            if ((expression = getExpression()) == null) {
                return null;
            }
            CPPType type;
            // The built-in result is the operand's type after integral promotion.
            return TypeUtil.integralPromotion(type = expression.getType());
        }
    }

    @Override
    public PsiReference getReference() {
        if (!isOverloaded()) {
            return null;
        }

        return new CPPOperatorCallReference<>(this);
    }

    @NotNull
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("~");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        return new PsiElement[]{getExpression()};
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        return IRCompilationUtil.compileUnaryOperator(builder, this, (IRCompilationUtil.UnaryOpCompilation) (type, result, operand) -> {
            // Only integral built-in operand types get the native bitwise-not; other built-ins and
            // class types go on to overload lookup.
            if (type instanceof BuiltinType && ((BuiltinType) type).isIntegral()) {
                builder.emitBitwiseNot(result, this, operand);
                return;
            }

            // A matching overload emits its call into the result temporary and stops here.
            if (IRCompilationUtil.tryCompileUnaryOverload(builder, this, result, operand)) {
                return;
            }

            // Reached only when neither a built-in nor an overload applies; the report points at
            // the tilde token with the operand's type.
            IRCompilationUtil.reportInapplicableUnaryOperator(builder, getNode().findChildByType(CPPElementTypes.TILDE), type);
        });
    }
}
