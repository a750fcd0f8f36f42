/*
 * Types and lowers unary address-of expressions. If an overloaded operator& applies and its return
 * type is known, that type is used. Otherwise the result is a pointer to the operand's type.
 * buildIR likewise tries the overload first and falls back to taking the operand's address.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPAddressOfExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPAddressOfExpressionMixin extends ASTWrapperPsiElement implements CPPAddressOfExpression {
    public CPPAddressOfExpressionMixin(@NotNull ASTNode node) {
        super(node);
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
        // Always a one-element array, and the element is null when the operand is missing.
        return new PsiElement[] { getExpression() };
    }

    @Override
    public @NotNull CPPName getCPPName() {
        return CPPName.fromOperator("&");
    }

    @Override
    public @Nullable CPPType getType() {
        if (isOverloaded()) {
            CPPType overrideType = getOverloadedReturnType();
            // Unlike binary addition, a null overload return type falls through to the built-in
            // pointer rule below.
            if (overrideType != null) {
                return overrideType;
            }
        }

        CPPExpression expression = getExpression();
        if (expression == null) {
            return null;
        }

        CPPType expressionType = expression.getType();
        if (expressionType != null) {
            // For example, &x with x of type int gives a PointerType wrapping int, and an operand
            // of unknown type yields null.
            return new PointerType(expressionType);
        } else {
            return null;
        }
    }

    @Override
    public
    final int buildIR(AnalysisUnit.Builder builder) {
        return IRCompilationUtil.compileUnaryOperator(builder, this,
                (type, rValue, operand) -> {
                    if (IRCompilationUtil.tryCompileUnaryOverload(
                            builder, this, rValue, operand)) {
                        return;
                    }

                    // Built-in address-of, used only when no overload was compiled.
                    builder.addressOf(rValue, this, operand);
                });
    }
}
