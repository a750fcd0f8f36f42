/*
 * Computes the type a template argument denotes from its first child, choosing the lookup by the
 * child's kind.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPTemplateArgumentMixin extends ASTWrapperPsiElement implements CPPTemplateArgument {
  public CPPTemplateArgumentMixin(@NotNull ASTNode node) { super(node); }

  @Nullable @Override public CPPType getType() {
    // Requires at least one child. The checks are ordered: a named element is resolved through its
    // reference before the TypeProvider and generic getType paths, since one child may match
    // several. Any other child yields null.
    PsiElement child = getChildren()[0];
    if (child instanceof CPPNamedElement) return TypeProvider.resolveType(child.getReference());
    if (child instanceof TypeProvider) return ((TypeProvider) child).getType2();
    if (child instanceof CPPPsiElement) return ((CPPPsiElement) child).getType();
    return null;
  }
}
