/*
 * A noexcept expression always has type bool, so getType returns BuiltinType.BOOL without looking
 * at its operand or children.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPNoexceptExpression;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNoexceptExpressionMixin
    extends ASTWrapperPsiElement
    implements CPPNoexceptExpression {
  public CPPNoexceptExpressionMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  @Override
  public CPPType getType() {
    return BuiltinType.BOOL;
  }
}
