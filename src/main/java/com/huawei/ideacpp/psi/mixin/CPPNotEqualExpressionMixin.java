/*
 * Gives a != expression its static type, its operator reference and its IR. When isOverloaded()
 * reports an overload, getType returns the overload's return type and getReference returns a
 * CPPOperatorCallReference; otherwise the type comes from TypeUtil.defaultOperatorType and there
 * is no reference. buildIR delegates entirely to the shared comparison compiler.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPNotEqualExpression;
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

public abstract class CPPNotEqualExpressionMixin
    extends ASTWrapperPsiElement implements CPPNotEqualExpression, OverloadableOperator {
  public CPPNotEqualExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPType getType() {
    if (isOverloaded()) {
      return getOverloadedReturnType();
    }
    // The default type is computed from this whole expression rather than from operand types read
    // here.
    return TypeUtil.defaultOperatorType(this);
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
    return CPPName.fromOperator("!=");
  }

  @NotNull
  @Override
  public PsiElement[] getArguments() {
    return getExpressionList().toArray(new PsiElement[0]);
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder builder) {
    // Passes the builder's integer, float and pointer comparison emitters as method references
    // together with this node. The int that compileComparisonOperator returns is passed straight
    // back.
    return IRCompilationUtil.compileComparisonOperator(builder,
        this,
        builder::emitIntegerComparison,
        builder::emitFloatComparison,
        builder::emitPointerComparison);
  }
}
