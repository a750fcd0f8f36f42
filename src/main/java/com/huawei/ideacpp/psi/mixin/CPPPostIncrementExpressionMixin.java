/*
 * Gives the postfix increment expression its type, IR lowering and a reference to a user-defined
 * operator. For built-in and pointer operands, the old value is copied into a temporary, the
 * incremented value is written back through the operand, and the copy is returned. Other operand
 * types are lowered as a call to an overloaded operator ++ that takes the operand and a zero.
 * getArguments returns the same two arguments, so overload resolution matches what buildIR emits.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPostIncrementExpression;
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

public abstract class CPPPostIncrementExpressionMixin extends ASTWrapperPsiElement
        implements CPPPostIncrementExpression, OverloadableOperator {
    public CPPPostIncrementExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }


    @Nullable
    @Override
    public CPPType getType() {
        // A user-defined operator's return type takes priority; otherwise pointerOrIntegralOperand
        // derives the type from the operand.
        if (isOverloaded()) {
            return getOverloadedReturnType();
        }
        return TypeUtil.pointerOrIntegralOperand(getExpression().getType());
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        ASTNode crementOp = getNode().findChildByType(CPPElementTypes.INCREMENT);
        CPPExpression operand = getExpression();
        CPPType operandType = operand.getType();
        // Without a known operand type no IR can be produced, so MalformedCodeForIRException stops
        // the lowering.
        if (operandType == null) {
            throw new MalformedCodeForIRException();
        }

        // The operand's own IR is emitted before the increment, keeping its side effects first.
        int operandVal = operand.buildIR(builder);
        final int returnVal = builder.newTemporary();

        if (operandType instanceof BuiltinType || operandType instanceof PointerType) {
            int oneVal = builder.newTemporary();
            // oneVal copies the pre-increment value and is what the expression yields, e.g. x
            // equal to 7 gives 7 while x becomes 8.
            builder.appendAssign(oneVal, this, operandVal);

            // returnVal receives the incremented value only if compileIncrement succeeds, and only
            // then is it stored back through the operand.
            if (IRCompilationUtil.compileIncrement(builder, operandType, this, returnVal, operandVal)) {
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

        // Reached when neither the built-in increment nor an overload applies; the error is
        // reported at the ++ token, and 0 is returned in place of a temporary.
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
        return CPPName.fromOperator("++");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        // The zero constant is the extra int argument of the postfix form, mirroring zeroVal in
        // buildIR.
        return new PsiElement[] { getExpression(), CPPElementFactory.getZeroConstant() };
    }

}
