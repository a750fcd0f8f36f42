/*
 * Models a <= comparison in the same way as the < expression: a user-defined operator<= supplies
 * the type and a navigable reference when one applies. Otherwise the built-in rules hold, and IR
 * is compiled through the shared comparison helper.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPLessThanOrEqualExpression;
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

public abstract class CPPLessThanOrEqualExpressionMixin extends ASTWrapperPsiElement implements CPPLessThanOrEqualExpression, OverloadableOperator {
  public CPPLessThanOrEqualExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPType getType() {
    // The overload check comes first, so a user-defined operator<= always wins over the built-in
    // type rule.
    if (isOverloaded()) {
      return getOverloadedReturnType();
    }

    return TypeUtil.defaultOperatorType(this);
  }

  @Override
  public PsiReference getReference() {
    // A fresh reference object is made on each call, and only when an overload exists; built-in
    // uses return null.
    if (isOverloaded()) {
      return new CPPOperatorCallReference<>(this);
    } else {
      return null;
    }
  }

  @NotNull
  @Override
  public CPPName getCPPName() {
    // Overload lookup searches for operator functions under this operator name.
    return CPPName.fromOperator("<=");
  }

  @NotNull
  @Override
  public PsiElement[] getArguments() {
    return getExpressionList().toArray(new PsiElement[0]);
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder builder) {
    // The signed, unsigned and floating less-or-equal appenders are all passed along, and the
    // helper selects one; the result is the IR value index of the comparison.
    return IRCompilationUtil.compileComparisonOperator(
      builder,
      this,
      builder::appendSignedLessOrEqual,
      builder::appendUnsignedLessOrEqual,
      builder::appendFloatLessOrEqual
    );
  }
}
