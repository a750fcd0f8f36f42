/*
 * Models the auto placeholder as a shared instance that substitution leaves as is and that matches
 * any type in deduction.
 */
package com.huawei.ideacpp.psi.type;

import com.intellij.psi.PsiElement;

import java.util.Map;

public class AutoType extends CPPType {
  public static final AutoType INSTANCE = new AutoType();

  private AutoType() {}

  @Override
  public final CPPType substitute(Map<PsiElement, CPPType> typeArguments) {
    return this;
  }

  @Override
  public final boolean isCompatibleWith(CPPType other) {
    // Qualified copies from the base class helpers are separate objects, hence instanceof; builtin
    // types spelled with auto also match.
    return this == other || other instanceof AutoType
        || other instanceof BuiltinType && ((BuiltinType) other).hasSpecifierFlag();
  }

  @Override
  public final boolean matchesDeduced(
      CPPType other, Map<PsiElement, CPPType> deducedTypes) {
    return true;
  }

  @Override
  public String toString() {
    return "auto" + qualifierSuffix();
  }
}
