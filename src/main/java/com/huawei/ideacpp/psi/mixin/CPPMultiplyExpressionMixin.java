/*
 * Gives a two-operand multiplication its static type, its operator reference and its IR. When
 * isOverloaded() reports an overload, getType returns the overload's return type and getReference
 * returns a CPPOperatorCallReference. Otherwise the type is derived from the two operand types and
 * there is no reference. getCPPName and getArguments supply the operator name "*" and the operands
 * that the OverloadableOperator interface asks for. buildIR tries built-in numeric multiplication
 * first, then an overload, and reports an error only when both fail.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMultiplyExpression;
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

public abstract class CPPMultiplyExpressionMixin
    extends ASTWrapperPsiElement
    implements CPPMultiplyExpression, OverloadableOperator {
  public CPPMultiplyExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPType getType() {
    // The overload check comes first, so a user-defined operator* decides the type even when the
    // operands are numeric.
    if (isOverloaded()) {
      return getOverloadedReturnType();
    }
    List<CPPExpression> expressions = getExpressionList();
    // Any operand count other than two gives no type, for example a single operand in an
    // incomplete expression, so get(0) and get(1) below are never reached with too few elements.
    if (expressions.size() != 2) {
      return null;
    }
    CPPType leftType = expressions.get(0).getType();
    CPPType rightType = expressions.get(1).getType();
    return TypeUtil.commonArithmeticType(leftType, rightType);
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
    return CPPName.fromOperator("*");
  }

  @NotNull
  @Override
  public PsiElement[] getArguments() {
    // Operands are returned in source order, left then right, matching the lhs and rhs order used
    // in buildIR.
    return getExpressionList().toArray(new PsiElement[0]);
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder builder) {
    // compileBinaryOperator calls back with the operand types, the result slot and both operand
    // registers, and buildIR returns whatever int it produces.
    return IRCompilationUtil.compileBinaryOperator(builder, this, (leftType, rightType, result, leftReg, rightReg) -> {
      // Try compiling built-in multiplication. If that fails, then try compiling this as an overloaded operator.
      if (IRCompilationUtil.tryCompileNumericOperator(builder, this, leftType, rightType, leftReg, rightReg,
          (lhs, rhs) -> builder.emitMultiply(result, this, lhs, rhs),
          (lhs, rhs) -> builder.emitFloatMultiply(result, this, lhs, rhs))) {
        return;
      }
      if (IRCompilationUtil.tryCompileBinaryOverload(builder, this, result, leftReg, rightReg)) {
        return;
      }
      // The error is anchored on the MULTIPLY token child rather than the whole expression, so
      // only the operator is highlighted.
      IRCompilationUtil.reportInapplicableBinaryOperator(builder,
          getNode().findChildByType(CPPElementTypes.MULTIPLY), leftType, rightType);
    });
  }
}
