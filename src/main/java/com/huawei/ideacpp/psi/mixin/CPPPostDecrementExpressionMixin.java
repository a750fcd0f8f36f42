/*
 * Gives the postfix decrement expression its type, IR lowering and a reference to a user-defined
 * operator. For built-in and pointer operands, the old value is copied into a temporary, the
 * decremented value is stored back through the operand, and the copy is returned. Any other
 * operand type is lowered as a call to an overloaded operator -- that takes the operand plus a
 * zero. getArguments returns the same pair, so resolution sees the arguments buildIR passes.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPostDecrementExpression;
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

public abstract class CPPPostDecrementExpressionMixin extends ASTWrapperPsiElement
        implements CPPPostDecrementExpression, OverloadableOperator {
    public CPPPostDecrementExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPType getType() {
        // An overloaded operator's return type wins; otherwise the type is derived from the
        // operand through pointerOrIntegralOperand.
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        return TypeUtil.pointerOrIntegralOperand(getExpression().getType());
    }


    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        ASTNode crementOp = getNode().findChildByType(CPPElementTypes.DECREMENT);
        CPPExpression operand = getExpression();
        CPPType operandType = operand.getType();
        // IR cannot be built without a known operand type, so lowering aborts with
        // MalformedCodeForIRException.
        if (operandType == null) {
            throw new MalformedCodeForIRException();
        }

        // The operand is lowered first, so its side effects come before the decrement.
        int operandVal = operand.buildIR(builder);
        final int returnVal = builder.newTemporary();

        if (operandType instanceof BuiltinType || operandType instanceof PointerType) {
            int oneVal = builder.newTemporary();
            // oneVal keeps the value from before the decrement and becomes the expression's
            // result, e.g. for x equal to 5 the result is 5 while x becomes 4.
            builder.appendAssign(oneVal, this, operandVal);

            // On success, returnVal holds the decremented value, and emitAssign writes it back
            // through the operand; the write must follow compileDecrement so it stores the new
            // value.
            if (IRCompilationUtil.compileDecrement(builder, operandType, this, returnVal, operandVal)) {
                operand.emitAssign(builder, this, returnVal);
                return oneVal;
            }
        } else {
            // dummy int argument that marks the postfix overload
            int zeroVal = builder.newTemporary();
            builder.emitZero(zeroVal, this);

            if (IRCompilationUtil.tryCompileBinaryOverload(builder, this, returnVal, operandVal, zeroVal)) {
                return returnVal;
            }
        }

        // Reached when either compileDecrement or the overload lookup fails; the error is reported
        // at the -- token, and 0 is returned in place of a temporary.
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
        // The zero constant is the extra int argument that marks the postfix form, matching
        // zeroVal in buildIR.
        return new PsiElement[] { getExpression(), CPPElementFactory.getZeroConstant() };
    }

}
