/*
 * Models a < comparison, which either calls a user-defined operator< or uses the built-in
 * comparison. The overload check decides both the type and whether a call reference exists. IR
 * compiling hands a signed, an unsigned and a floating compare to the shared comparison helper.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPLessThanExpression;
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

public abstract class CPPLessThanExpressionMixin extends ASTWrapperPsiElement implements CPPLessThanExpression, OverloadableOperator {
  public CPPLessThanExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPType getType() {
    // An overloaded operator takes its type from the return type of the chosen operator function;
    // otherwise the built-in operator's type rule applies.
    if (isOverloaded()) {
      return getOverloadedReturnType();
    }

    return TypeUtil.defaultOperatorType(this);
  }

  @Override
  public PsiReference getReference() {
    // A built-in comparison has no declaration to navigate to, so only an overloaded one gets a
    // reference.
    if (isOverloaded()) {
      return new CPPOperatorCallReference<>(this);
    } else {
      return null;
    }
  }

  @NotNull
  @Override
  public CPPName getCPPName() {
    // This is the name that overload lookup searches for.
    return CPPName.fromOperator("<");
  }

  @NotNull
  @Override
  public PsiElement[] getArguments() {
    return getExpressionList().toArray(new PsiElement[0]);
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder builder) {
    // The helper receives all three appenders and decides which compare to emit; the returned int
    // is the IR value holding the comparison result.
    return IRCompilationUtil.compileComparisonOperator(
      builder,
      this,
      builder::appendSignedLessThan,
      builder::appendUnsignedLessThan,
      builder::appendFloatLessThan
    );
  }
}
