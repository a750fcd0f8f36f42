/*
 * Models the && operator with two lowerings: buildIR produces a value, while emitTest produces
 * branches for use in conditions. Both first try a user-defined operator&& and fall back to
 * built-in short-circuit evaluation when none applies. Exactly two operands are required; any
 * other shape throws MalformedCodeForIRException.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPLogicalAndExpression;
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

public abstract class CPPLogicalAndExpressionMixin extends ASTWrapperPsiElement implements CPPLogicalAndExpression, OverloadableOperator {
  public CPPLogicalAndExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPType getType() {
    if (isOverloaded()) {
      return getOverloadedReturnType();
    }

    return TypeUtil.defaultOperatorType(this);
  }

  @Override
  public PsiReference getReference() {
    if (isOverloaded()) {
      return new CPPOperatorCallReference<>(this);
    } else {
      return null;
    }
  }

  @NotNull
  @Override
  public CPPName getCPPName() {
    return CPPName.fromOperator("&&");
  }

  @NotNull
  @Override
  public PsiElement[] getArguments() {
    return getExpressionList().toArray(new PsiElement[0]);
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder builder) {
    PsiElement[] expressions = getArguments();
    // The operator must have exactly two PSI operands of the C++ element kind; anything else
    // cannot be compiled to IR and aborts this expression.
    if (expressions.length != 2 || !(expressions[0] instanceof CPPPsiElement) || !(expressions[1] instanceof CPPPsiElement)) {
      throw new MalformedCodeForIRException();
    }
    CPPPsiElement left = (CPPPsiElement) expressions[0];
    CPPType leftType = left.getType();
    CPPPsiElement right = (CPPPsiElement) expressions[1];
    CPPType rightType = right.getType();
    // An unknown operand type makes boolean conversion impossible, so it aborts too, before any IR
    // is emitted.
    if (leftType == null || rightType == null) {
      throw new MalformedCodeForIRException();
    }
    // The temporary is allocated before the overload attempt, so that either path writes into the
    // same result value.
    int result = builder.newTemporary();

    if (IRCompilationUtil.tryCompileBinaryOverloadOfElements(builder, this, result, left, right)) {
      return result;
    }

    AnalysisUnit.Builder.Label end = AnalysisUnit.Builder.newLabel();

    // The conversion helper receives a flag telling whether the containing file is C code.
    boolean isC = getContainingFile().getLanguage().equals(CLanguage.INSTANCE);

    // Short-circuit: the right operand is only evaluated when the left one is true
    int leftResult = left.buildIR(builder);
    builder.appendAssign(result, null, IRCompilationUtil.compileBooleanConversion(builder, left, left.getTextRange(), leftResult, leftType, true, isC));
    // If the converted left value is false, the result already holds false and the jump skips the
    // right operand; for p && p->x with p false, the code for p->x is never reached.
    builder.appendJumpIfFalse(this, result, end);

    int rightResult = right.buildIR(builder);
    // This point is reached only when the left value was true, so the result becomes the converted
    // right value.
    builder.appendAssign(result, null, IRCompilationUtil.compileBooleanConversion(builder, right, right.getTextRange(), rightResult, rightType, true, isC));
    builder.placeLabel(end);
    return result;
  }

  /**
   * A negated test jumps to end when the condition is false, and a plain test jumps when it is
   * true, as the overload branch below shows.
   */
  @Override
  public final void emitTest(AnalysisUnit.Builder builder, CPPPsiElement branchTarget, boolean negateTestResult, AnalysisUnit.Builder.Label end) {
    PsiElement[] expressions = getArguments();
    if (expressions.length != 2 || !(expressions[0] instanceof CPPPsiElement) || !(expressions[1] instanceof CPPPsiElement)) {
      throw new MalformedCodeForIRException();
    }
    CPPPsiElement lhs = (CPPPsiElement) expressions[0];
    CPPPsiElement rhs = (CPPPsiElement) expressions[1];

    int cond = builder.newTemporary();

    // With an overload, the call's result is a plain value, so one conditional jump in the
    // requested direction is enough.
    if (IRCompilationUtil.tryCompileBinaryOverloadOfElements(builder, this, cond, lhs, rhs)) {
      if (negateTestResult) {
        builder.appendJumpIfFalse(branchTarget, cond, end);
      } else {
        builder.appendJumpIfTrue(branchTarget, cond, end);
      }
      return;
    }

    // To jump when a && b is false, jump when a is false, then jump when b is false; if both tests
    // pass, control falls through.
    if (negateTestResult) {
      lhs.emitTest(builder, branchTarget, true, end);
      rhs.emitTest(builder, branchTarget, true, end);
    } else {
      // To jump when a && b is true, a false a skips past the test of b to internalEnd, and a true
      // b jumps to end. Falling through means the whole condition was false.
      AnalysisUnit.Builder.Label internalEnd = AnalysisUnit.Builder.newLabel();
      lhs.emitTest(builder, branchTarget, true, internalEnd);
      rhs.emitTest(builder, branchTarget, false, end);
      builder.placeLabel(internalEnd);
    }
  }
}
