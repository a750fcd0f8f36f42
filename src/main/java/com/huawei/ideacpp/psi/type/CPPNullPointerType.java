/*
 * Singleton type printed as std::nullptr_t, compatible only with the identical object, and
 * bindable after the base class const and reference checks only from either null pointer type or a
 * pointer type.
 */
package com.huawei.ideacpp.psi.type;

import com.intellij.psi.PsiElement;

import java.util.Map;

public class CPPNullPointerType extends CPPType {
  public static final CPPNullPointerType INSTANCE = new CPPNullPointerType();

  private CPPNullPointerType() {}

  @Override
  public final CPPType substitute(Map<PsiElement, CPPType> typeArguments) {
    return this;
  }

  @Override
  public final boolean isCompatibleWith(CPPType other) {
    return this == other;
  }

  @Override
  public final boolean canBindTo(CPPType from) {
    return super.canBindTo(from)
        && (from instanceof CNullPointerType
            || from instanceof CPPNullPointerType
            || from instanceof PointerType);
  }

  @Override
  public String toString() {
    return "std::nullptr_t";
  }
}
