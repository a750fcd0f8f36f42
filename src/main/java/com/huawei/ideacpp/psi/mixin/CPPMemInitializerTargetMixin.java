/*
 * Gives a member initializer's target a new CPPMemInitializerTargetReference on each call, so
 * resolving the target goes through that reference class.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPMemInitializerTarget;
import com.huawei.ideacpp.psi.references.CPPMemInitializerTargetReference;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

public abstract class CPPMemInitializerTargetMixin extends ASTWrapperPsiElement implements CPPMemInitializerTarget {
  public CPPMemInitializerTargetMixin(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public PsiReference getReference() {
    return new CPPMemInitializerTargetReference(this);
  }
}
