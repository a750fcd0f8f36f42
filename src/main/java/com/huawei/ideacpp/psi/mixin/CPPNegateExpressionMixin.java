/*
 * Gives a unary minus expression its static type, its operator reference and its IR. When
 * isOverloaded() reports an overload, the type is the overload's return type and getReference
 * returns a CPPOperatorCallReference. Otherwise the type is the operand's type passed through
 * TypeUtil.promotedType. buildIR emits an integer or float negation for built-in integral or
 * floating-point operands. Any other operand type goes to overload lookup, and if that fails an
 * error is reported on the UNARY_MINUS token.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPNegateExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNegateExpressionMixin
    extends ASTWrapperPsiElement
    implements CPPNegateExpression, OverloadableOperator {
  public CPPNegateExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPType getType() {
    if (isOverloaded()) {
      return getOverloadedReturnType();
    }
    CPPExpression expression = getExpression();
    // A missing operand gives no type rather than promoting null.
    if (expression == null) {
      return null;
    }
    return TypeUtil.promotedType(expression.getType());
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
    return CPPName.fromOperator("-");
  }

  @NotNull
  @Override
  public PsiElement[] getArguments() {
    // Always exactly one entry, the single operand, since minus is unary here.
    return new PsiElement[] {getExpression()};
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder builder) {
    return IRCompilationUtil.compileUnaryOperator(builder, this, (type, result, operand) -> {
      // Class and other non-built-in types skip this branch and go straight to overload lookup. A
      // built-in type that is neither integral nor floating point does the same.
      if (type instanceof BuiltinType) {
        if (((BuiltinType)type).isIntegral()) {
          builder.emitIntegerNegate(result, this, operand);
          return;
        } else if (((BuiltinType)type).isFloatingPoint()) {
          builder.emitFloatNegate(result, this, operand);
          return;
        }
      }
      // The error is reported only when neither a built-in negation nor an overload applies.
      if (IRCompilationUtil.tryCompileUnaryOverload(builder, this, result, operand)) {
        return;
      }
      IRCompilationUtil.reportInapplicableUnaryOperator(builder, getNode().findChildByType(CPPElementTypes.UNARY_MINUS),
          type);
    });
  }
}
