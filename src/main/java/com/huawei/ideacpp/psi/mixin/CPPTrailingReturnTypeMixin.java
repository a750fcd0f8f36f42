/*
 * Resolves the type named in a trailing return type clause. A base type is first taken from the
 * specifier sequence, then wrapped by each pointer operator of the optional abstract declarator,
 * outermost first. If there is no base type, no declarators are applied and the result is null.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPPointerAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.huawei.ideacpp.psi.CPPTrailingTypeSpecifierSeq;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPTrailingReturnTypeMixin extends ASTWrapperPsiElement implements CPPTrailingReturnType {
  public CPPTrailingReturnTypeMixin(@NotNull ASTNode node) { super(node); }

  @Override public final CPPType resolveReturnType() {
    CPPType type = getBaseType();
    if (type == null) return null;

    final CPPAbstractDeclarator declarator = getAbstractDeclarator();
    // The declarators form a nested chain; each step wraps the current type. For `-> int**`, the
    // base int is wrapped twice, giving a pointer to a pointer to int.
    if (declarator != null) {
      for (
          CPPPointerAbstractDeclarator dec = declarator.getPointerAbstractDeclarator();
          dec != null; dec = dec.getPointerAbstractDeclarator()
      ) type = dec.getPointerOperator().applyToType(type);
    }
    return type;
  }

  /**
   * Precedence is a named type, then decltype, then builtins. Only the first named or decltype
   * specifier is used, while all builtin specifiers are combined, so `unsigned long` is passed as
   * one list.
   */
  @Nullable private CPPType getBaseType() {
    final CPPTrailingTypeSpecifierSeq seq = getTrailingTypeSpecifierSeq();
    if (seq == null) return null;

    final List<CPPNamedType> namedTypeList = seq.getNamedTypeList();
    if (namedTypeList.size() > 0) return namedTypeList.get(0).getType2();

    final List<CPPDecltypeSpecifier> decltypeList = seq.getDecltypeSpecifierList();
    if (decltypeList.size() > 0) return decltypeList.get(0).getType2();

    final List<CPPBuiltinType> types = seq.getBuiltinTypeList();
    if (types.size() > 0) return BuiltinType.fromTypeList(types);
    return null;
  }
}
