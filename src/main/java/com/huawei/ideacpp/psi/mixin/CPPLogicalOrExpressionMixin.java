/*
 * Gives a `||` expression its type, its reference and its IR. When isOverloaded reports a
 * user-defined operator, the type and the reference come from that overload; otherwise the type is
 * TypeUtil's default for the operator and there is no reference. buildIR and emitTest both require
 * exactly two operands that are CPPPsiElements. Both try an overloaded call first, and only then
 * emit short-circuit code in which the right operand is reached only when the left one is false.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPLogicalOrExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPLogicalOrExpressionMixin extends ASTWrapperPsiElement
        implements CPPLogicalOrExpression, OverloadableOperator {
    public CPPLogicalOrExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPType getType() {
        // An overload that applies supplies the result type through its return type; otherwise
        // TypeUtil picks the built-in operator's type.
        if (isOverloaded()) { return getOverloadedReturnType(); }
        return TypeUtil.defaultOperatorType(this);
    }

    @Override
    public PsiReference getReference() {
        // Only an overloaded use resolves to an operator function, so the built-in `||` has no
        // reference.
        return isOverloaded() ? new CPPOperatorCallReference<>(this) : null;
    }

    @NotNull
    @Override
    public CPPName getCPPName() {
        return CPPName.fromOperator("||");
    }

    @NotNull
    @Override
    public PsiElement[] getArguments() {
        return getExpressionList().toArray(new PsiElement[0]);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder ir) {
        PsiElement[] arguments = getArguments();
        // Any operand count other than two aborts IR building instead of compiling part of the
        // expression.
        if (arguments.length != 2) {
            throw new MalformedCodeForIRException();
        }
        if ((arguments[0] instanceof CPPPsiElement) &&
                (arguments[1] instanceof CPPPsiElement)) {
            CPPPsiElement lhs = (CPPPsiElement) arguments[0];
            CPPType leftType = lhs.getType();
            CPPPsiElement rhs = (CPPPsiElement) arguments[1];
            CPPType rightType = rhs.getType();
            // Both operand types are needed for the boolean conversions below, so an operand
            // without a type aborts IR building.
            if ((leftType == null) || (rightType == null)) {
                throw new MalformedCodeForIRException();
            }

            // This is allocated as a variable and not a temporary because it is assigned on two
            // paths that join at endLabel.
            int output = ir.allocateVariable(this);
            // When an overload compiles, its call result is already stored in output and no
            // short-circuit code is emitted.
            if (IRCompilationUtil.tryCompileBinaryOverloadOfElements(ir, this, output, lhs, rhs)) {
                return output;
            } else {
                // Short-circuit: skip the right operand once the left one is true
                AnalysisUnit.Builder.Label endLabel = AnalysisUnit.Builder.newLabel();
                // The language flag goes to the boolean conversions, so operands in a C file are
                // converted with C rules.
                boolean isC = this.getContainingFile().getLanguage().equals(CLanguage.INSTANCE);
                // The left operand, converted to bool, becomes the provisional result; if it is
                // true, the jump below keeps it as the final value.
                ir.appendAssign(output, null,
                        IRCompilationUtil.compileBooleanConversion(ir, lhs, lhs.getTextRange(),
                                lhs.buildIR(ir), leftType, true, isC));

                ir.appendJumpIfTrue(this, output, endLabel);
                // This is reached only when the left operand was false, so the whole expression
                // takes the right operand's converted value.
                ir.appendAssign(output, null,
                        IRCompilationUtil.compileBooleanConversion(ir, rhs, rhs.getTextRange(),
                                rhs.buildIR(ir), rightType, true, isC));
                ir.placeLabel(endLabel);
                return output;
            }
        } else {
            throw new MalformedCodeForIRException();
        }
    }

    /**
     * Emits a branch on this expression. Going by the overloaded path, break_ set means jump to
     * target when the whole `||` is false, and break_ clear means jump when it is true.
     */
    @Override
    public final void emitTest(AnalysisUnit.Builder ir, CPPPsiElement condition,
                               boolean break_, AnalysisUnit.Builder.Label target) {
        PsiElement[] arguments = getArguments();
        if (arguments.length != 2) {
            throw new MalformedCodeForIRException();
        }
        if ((arguments[0] instanceof CPPPsiElement) && (arguments[1] instanceof CPPPsiElement)) {
            CPPPsiElement lhs = (CPPPsiElement) arguments[0];
            CPPPsiElement rhs = (CPPPsiElement) arguments[1];

            // This temporary receives the overload's call result, which is then tested directly.
            int testResult = ir.newTemporary();
            if (IRCompilationUtil.tryCompileBinaryOverloadOfElements(ir, this, testResult, lhs, rhs)) {
                if (break_) {
                    ir.appendJumpIfFalse(condition, testResult, target);
                } else {
                    ir.appendJumpIfTrue(condition, testResult, target);
                }
            } else {
                if (break_) {
                    // A true left operand makes the whole expression true, so a break test must
                    // not jump; lhsTrue skips the right test. For `a || b`: if a is true, control
                    // lands on lhsTrue; if a and b are both false, control jumps to target.
                    AnalysisUnit.Builder.Label lhsTrue = AnalysisUnit.Builder.newLabel();
                    lhs.emitTest(ir, condition, false, lhsTrue);
                    rhs.emitTest(ir, condition, true, target);
                    ir.placeLabel(lhsTrue);
                } else {
                    // Without break, either true operand jumps to target. The left one is tested
                    // first, so the right one is evaluated only when the left one is false.
                    lhs.emitTest(ir, condition, false, target);
                    rhs.emitTest(ir, condition, false, target);
                }
            }
        } else {
            throw new MalformedCodeForIRException();
        }
    }
}
