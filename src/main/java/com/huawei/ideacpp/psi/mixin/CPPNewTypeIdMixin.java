/*
 * Resolves the type written in a new-type-id in two steps. First it finds the base type from
 * whichever specifier is present, checked in a fixed order. Then, when a new declarator is
 * present, it applies that declarator's abstract declarator on top of the base type through
 * TypeProvider.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewDeclarator;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPRawNamedTypeReference;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class CPPNewTypeIdMixin
    extends ASTWrapperPsiElement
    implements CPPNewTypeId {
  public CPPNewTypeIdMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public final CPPType resolveType() {
    CPPType types;
    CPPNamedType namedType;
    // A named type takes precedence over every other specifier and is resolved through a raw
    // named-type reference.
    if ((namedType = getNamedType()) != null) {
      types = TypeProvider.resolveType(new CPPRawNamedTypeReference(namedType));
    } else {
      CPPStructSpecifier structSpecifier;
      CPPDecltypeSpecifier decltypeSpecifier;
      List builtinTypeList;
      CPPTypenameSpecifier typenameSpecifier;
      // The remaining specifiers are checked in order: struct, decltype, the built-in type list,
      // and then typename. The first one present wins, the built-in list counts only when it is
      // non-empty, and with none of them the base type is null.
      if ((structSpecifier = getStructSpecifier()) != null) {
        types = structSpecifier.getType2();
      } else if ((decltypeSpecifier = getDecltypeSpecifier()) != null) {
        types = decltypeSpecifier.getType2();
      } else if ((builtinTypeList = getBuiltinTypeList()).size() > 0) {
        types = BuiltinType.fromTypeList(builtinTypeList);
      } else if ((typenameSpecifier = getTypenameSpecifier()) != null) {
        types = typenameSpecifier.computeType();
      } else {
        types = null;
      }
    }
    CPPNewDeclarator declarator;
    // Without a declarator the base type is returned unchanged.
    if ((declarator = getNewDeclarator()) != null) {
      return TypeProvider.applyAbstractDeclarator(types, declarator.getAbstractDeclarator());
    }
    return types;
  }
}
