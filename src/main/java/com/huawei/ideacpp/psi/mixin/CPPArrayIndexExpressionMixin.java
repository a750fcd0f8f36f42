/*
 * Types and compiles the C++ subscript expression a[i]. getType first defers to a user-defined
 * operator[] when isOverloaded reports one, and buildIR tries such an overload first. getReference
 * exposes that overload through an operator-call reference, and getCPPName with getArguments
 * describe it as operator "[]" applied to (array, index). Without an overload, both typing and IR
 * accept the pointer on either side, so p[i] and i[p] are both handled. emitAssign mirrors buildIR
 * but stores through the computed address instead of loading from it.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPArrayIndexExpression;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIndexer;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.ArrayType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPArrayIndexExpressionMixin extends ASTWrapperPsiElement
    implements CPPArrayIndexExpression, OverloadableOperator {

  public CPPArrayIndexExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  @Nullable
  public CPPType getType() {
    if (isOverloaded()) {
      return getOverloadedReturnType();
    }

    // See if it's *expr or *getIndexerExpression();
    PointerType indexeeType;
    // The bracketed-on expression is tried first; when it is not a pointer, the index side is
    // checked, covering the i[p] form. If neither side has a pointer type, the result type is
    // null.
    CPPType exprType = getExpression().getType();
    if (exprType instanceof PointerType) {
      indexeeType = (PointerType) exprType;
    } else {
      CPPPsiElement indexerExpression = getIndexerExpression();
      if (indexerExpression == null) {
        return null;
      }

      CPPType indexerType = indexerExpression.getType();
      if (!(indexerType instanceof PointerType)) {
        return null;
      }

      indexeeType = (PointerType) indexerType;
    }

    CPPType indexeeBaseType = indexeeType.getPointee();
    // There are two basic forms of array subscript.
    // int foo[] = {}; foo[0];
    // int* foo = {}; foo[0];
    // In the second case foo[0] is really just short hand for *(foo+0).
    // In the first case, the base type itself retains its 'const'ness
    if (indexeeType instanceof ArrayType && indexeeType.isConst()) {
      // For "const int a[3]; a[0]" the array type is const, so the element type becomes const int.
      indexeeBaseType = indexeeBaseType.asConst();
    }

    return indexeeBaseType;
  }

  @NotNull
  @Override
  public CPPName getCPPName() {
    return CPPName.fromOperator("[]");
  }

  @NotNull
  @Override
  public PsiElement[] getArguments() {
    // The second entry is null when the indexer holds neither a braced list nor an expression.
    return new PsiElement[] {getExpression(), getIndexerExpression()};
  }

  @Nullable
  private CPPPsiElement getIndexerExpression() {
    CPPIndexer indexer = getIndexer();

    // A braced list, as in a[{1}], takes precedence over a plain expression child.
    CPPBracedInitList bracedInitList = indexer.getBracedInitList();
    if (bracedInitList != null) {
      return bracedInitList;
    }

    return PsiTreeUtil.getChildOfType(indexer, CPPExpression.class);
  }

  @Override
  public final boolean isOperatorOverloadable() {
    return true;
  }

  @Override
  public PsiReference getReference() {
    // Only an overloaded operator gets a reference; builtin subscripting has no declaration to
    // resolve to.
    return isOverloaded() ? new CPPOperatorCallReference<>(this) : null;
  }

  @Override
  public final int buildIR(AnalysisUnit.Builder builder) {
    // aReg holds the operand before the brackets and bReg the one inside. The overload is tried
    // first, so a class-type operand with operator[] never reaches pointer arithmetic. For p[2],
    // addr = p + 2 and the result register receives *addr. For 2[p] the registers are swapped, so
    // the pointer always comes first in appendPointerAdd.
    return IRCompilationUtil.compileBinaryOperator(builder, this,
      (CPPType leftType, CPPType rightType, int resultReg, int aReg, int bReg) -> {
        // First, see if operator[] is overloaded
        if (IRCompilationUtil.tryCompileBinaryOverload(builder,
          this, resultReg, aReg, bReg)) {
          return;
        }

        // Look for p[1] form
        if (leftType instanceof PointerType
            && IRCompilationUtil.isIntegralOrUnscopedEnum(rightType)) {
          int addr = builder.newTemporary();
          builder.appendPointerAdd(addr, this, aReg, bReg);
          builder.appendDereference(resultReg, this, addr);
          return;
        }

        // 0[p] form...
        if (rightType instanceof PointerType
            && IRCompilationUtil.isIntegralOrUnscopedEnum(leftType)) {
          int addr = builder.newTemporary();
          builder.appendPointerAdd(addr, this, bReg, aReg);
          builder.appendDereference(resultReg, this, addr);
          return;
        }

        // Bad!
        IRCompilationUtil.reportInvalidIndex(builder, getNode(), leftType, rightType);
      });
  }

  @Override
  public final int emitAssign(
    AnalysisUnit.Builder builder, CPPPsiElement assignElement, int valueReg) {
    // Uses the same address computation as buildIR, but the value in valueReg is written through
    // addr instead of read.
    return IRCompilationUtil.compileBinaryOperator(builder, this,
      (CPPType leftType, CPPType rightType, int resultReg, int aReg, int bReg) -> {
        // TODO: Handle overloaded operator[]s
        if (leftType instanceof PointerType
            && IRCompilationUtil.isIntegralOrUnscopedEnum(rightType)) {
          int addr = builder.newTemporary();
          builder.appendPointerAdd(addr, this, aReg, bReg);
          builder.appendStoreThroughPointer(this, addr, valueReg);
          return;
        }

        if (rightType instanceof PointerType
            && IRCompilationUtil.isIntegralOrUnscopedEnum(leftType)) {
          int addr = builder.newTemporary();
          builder.appendPointerAdd(addr, this, bReg, aReg);
          builder.appendStoreThroughPointer(this, addr, valueReg);
          return;
        }

        IRCompilationUtil.reportInvalidIndex(builder, getNode(), leftType, rightType);
      });
  }
}
