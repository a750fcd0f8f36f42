/*
 * Gives the prefix decrement expression its type, IR lowering and a reference to a user-defined
 * operator --. Unlike the postfix forms, built-in and pointer operands yield the decremented value
 * itself. Other operand types go through a unary overload with only the operand as argument, which
 * getArguments mirrors. A missing operand makes getType return null but makes buildIR throw.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPreDecrementExpression;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPPreDecrementExpressionMixin extends ASTWrapperPsiElement
        implements CPPPreDecrementExpression, OverloadableOperator {
    public CPPPreDecrementExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // An overloaded operator's return type wins; otherwise the operand's type, passed through
        // pointerOrIntegralOperand, is used.
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        CPPExpression expression = getExpression();
        if (expression != null) {
            return TypeUtil.pointerOrIntegralOperand(expression.getType());
        }
        return null;
    }


    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        ASTNode crementOp = getNode().findChildByType(CPPElementTypes.DECREMENT);
        CPPExpression operand = getExpression();
        // Both a missing operand and an unknown operand type make IR impossible, so either one
        // throws MalformedCodeForIRException.
        if (operand == null) {
            throw new MalformedCodeForIRException();
        }
        CPPType operandType = operand.getType();
        if (operandType == null) {
            throw new MalformedCodeForIRException();
        }

        int operandVal = operand.buildIR(builder);
        final int returnVal = builder.newTemporary();

        if (operandType instanceof BuiltinType || operandType instanceof PointerType) {
            // No copy of the old value is kept: returnVal holds the decremented value, is stored
            // back through the operand and is also the result, e.g. x equal to 5 gives 4 both in x
            // and as the value.
            if (IRCompilationUtil.compileDecrement(builder, operandType, this, returnVal, operandVal)) {
                operand.emitAssign(builder, this, returnVal);
                return returnVal;
            }
        } else {
            // A prefix overload takes only the operand, without the zero argument that the postfix
            // forms pass.
            if (IRCompilationUtil.tryCompileUnaryOverload(builder, this, returnVal, operandVal)) {
                return returnVal;
            }
        }

        // Reached when the built-in decrement or the overload cannot be compiled; the error is
        // reported at the -- token, and 0 is returned.
        IRCompilationUtil.reportInapplicableUnaryOperator(builder, crementOp, operandType);
        return 0;
    }


    @Override
    public PsiReference getReference() {
        if (isOverloaded()) {
            return new CPPOperatorCallReference<>(this);
        }
        return null;
    }

    @NotNull
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("--");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        // Only the operand is passed; the element is null when getExpression finds no operand.
        return new PsiElement[] { getExpression() };
    }

}
