/*
 * Models the logical-not expression in the PSI tree. It answers the type, reference, operator-name
 * and argument queries used by the overload machinery, and lowers itself to IR. The type and
 * reference queries first check isOverloaded(), and the IR callback first tries an overload, so a
 * user-defined operator! changes the type, the reference and the emitted code together.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPNotExpression;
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

public abstract class CPPNotExpressionMixin extends ASTWrapperPsiElement implements CPPNotExpression, OverloadableOperator {
  public CPPNotExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable CPPType getType() {
    // With an overload, the type is that operator's return type; without one, TypeUtil picks the
    // built-in result type.
    return isOverloaded() ? getOverloadedReturnType() : TypeUtil.defaultOperatorType(this);
  }

  @Override
  public PsiReference getReference() {
    // A reference exists only for an overloaded operator, so navigation reaches the operator
    // function; built-in uses resolve to nothing.
    return isOverloaded() ? new CPPOperatorCallReference<>(this) : null;
  }

  @Override
  public @NotNull CPPName getCPPName() {
    return CPPName.fromOperator("!");
  }

  @Override
  public @NotNull PsiElement[] getArguments() {
    // The single operand is the only argument matched against operator! candidates.
    return new PsiElement[]{getExpression()};
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder helper) {
    // If there is not an overloaded operator, then we need to:
    //  1) Evaluate the operand and convert it to a boolean
    //  2) Store into the out register: IF the result of 1 is equal to zero, then 1, else 0.
    return IRCompilationUtil.compileUnaryOperator(helper, this, (type, rVal, aVal) -> {
      // When an overload call is emitted into rVal, the built-in conversion and not below must be
      // skipped.
      if (IRCompilationUtil.tryCompileUnaryOverload(helper, this, rVal, aVal)) {
        return;
      }
      // In C the result of ! is an int, while in C++ it is a bool, so the emitted instruction
      // depends on the file's language.
      boolean isC = getContainingFile().getLanguage().equals(CLanguage.INSTANCE);
      int boolified = IRCompilationUtil.compileBooleanConversion(
          helper,
          this,
          getNode().findChildByType(CPPElementTypes.NOT_OP).getTextRange(),
          aVal, type,
          true, isC);
      if (isC) {
        helper.emitNotAsInt(rVal, this, boolified);
      } else {
        helper.emitNot(rVal, this, boolified);
      }
    });
  }
}
