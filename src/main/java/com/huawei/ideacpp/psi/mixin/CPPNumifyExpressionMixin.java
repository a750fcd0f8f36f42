/*
 * Models the unary plus expression: it computes its type, exposes an overloaded operator+ as a
 * reference, and lowers itself to IR. Array operands decay to pointers, pointer operands keep
 * their type, and other operands go through TypeUtil's promotion. During IR building, built-in
 * operands reuse the operand's register and emit no extra code. Other operand types go through
 * overload lookup, and an error is reported when no overload applies.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPNumifyExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNumifyExpressionMixin extends ASTWrapperPsiElement implements CPPNumifyExpression, OverloadableOperator {
  public CPPNumifyExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public @Nullable CPPType getType() {
    // An overloaded operator+ decides the type before any built-in rule is applied.
    if (isOverloaded()) {
      return getOverloadedReturnType();
    }
    CPPExpression expression = getExpression();
    // A missing operand, as in half-typed code, gives no type.
    if (expression == null) {
      return null;
    }
    CPPType expressionType = expression.getType();
    if (expressionType instanceof ArrayType) {
      // Array-to-pointer decay: an int[3] operand yields a pointer to int.
      return new PointerType(((ArrayType) expressionType).getElementType());
    } else if (expressionType instanceof PointerType) {
      return expressionType;
    }
    return TypeUtil.promotedType(expressionType);
  }

  @Override
  public PsiReference getReference() {
    return isOverloaded() ? new CPPOperatorCallReference<>(this) : null;
  }

  @Override
  public @NotNull CPPName getCPPName() {
    return CPPName.fromOperator("+");
  }

  @Override
  public @NotNull PsiElement[] getArguments() {
    return new PsiElement[]{getExpression()};
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder helper) {
    CPPExpression operand = getExpression();
    if (operand == null) {
      // IR needs both an operand and a known type; code that is too incomplete aborts lowering
      // with this exception.
      throw new MalformedCodeForIRException();
    }
    CPPType operandType = operand.getType();
    if (operandType == null) {
      throw new MalformedCodeForIRException();
    }
    // The operand is lowered before the type checks, so its code is emitted in every case,
    // including the overload and error paths.
    int subOperand = operand.buildIR(helper);
    if ((operandType instanceof BuiltinType && ((BuiltinType) operandType).isArithmetic())
        || operandType instanceof PointerType
        || operandType instanceof ArrayType
        || operandType instanceof FunctionType) {
      // Unary plus is a no-op for arithmetic, pointer, array and function operands
      return subOperand;
    }
    // For class-like operands a fresh temporary receives the overload call's result.
    int result = helper.newTemporary();
    if (IRCompilationUtil.tryCompileUnaryOverload(helper, this, result, subOperand)) {
      return result;
    }
    // The error is anchored on the '+' token. The temporary is still returned so the caller always
    // gets a register index.
    IRCompilationUtil.reportInapplicableUnaryOperator(helper, getNode().findChildByType(CPPElementTypes.PLUS_OP), operandType);
    return result;
  }
}
