/*
 * Gives the type and IR of a C++ assignment a = b, deferring to a user-defined operator= when
 * isOverloaded reports one: getType then takes its return type, getReference exposes it, and
 * buildIR refuses to compile it.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.CannotBuildIRException;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPAssignExpressionMixin extends ASTWrapperPsiElement
  implements CPPAssignExpression, OverloadableOperator {
    public CPPAssignExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPType getType() {
    if (isOverloaded()) {
      CPPType overloadedReturn = getOverloadedReturnType();

      if (overloadedReturn != null) {
        return overloadedReturn;
      }
    }

    // Builtin assignment always returns the first expression.
    List<CPPExpression> expressions = getExpressionList();
    // When no overload return type is found, the type is that of the left operand, e.g. int for "n
    // = 2.5" with n declared int; an empty expression list gives null.
    return expressions.size() > 0 ? expressions.get(0).getType() : null;
  }

  @NotNull
  @Override
  public CPPName getCPPName() {
    return CPPName.fromOperator("=");
  }

  @Override
  public PsiReference getReference() {
    return isOverloaded() ? new CPPOperatorCallReference<>(this) : null;
  }

  @NotNull
  @Override
  public PsiElement[] getArguments() {
    return getExpressionList().toArray(new PsiElement[0]);
  }

  @Override
  public final boolean isOperatorOverloadable() {
    return true;
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder builder) {
    // There should be a left-hand and right-hand expression in an assignment
    List<CPPExpression> expressions = getExpressionList();
    // Anything other than exactly a left and a right operand, such as an incomplete "a =", is
    // rejected as malformed.
    if (expressions.size() != 2) {
      throw new MalformedCodeForIRException();
    }

    if (isOverloaded()) {
      throw new CannotBuildIRException(this);
    }

    CPPExpression lhs = expressions.get(0);
    CPPExpression rhs = expressions.get(1);

    // The right side is evaluated first, and its register is handed to the left side's emitAssign,
    // which stores it; emitAssign's result is returned as this expression's value.
    int evaluatedRhs = rhs.buildIR(builder);
    return lhs.emitAssign(builder, this, evaluatedRhs);
  }
}
