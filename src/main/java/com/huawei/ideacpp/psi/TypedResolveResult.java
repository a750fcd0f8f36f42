/*
 * Pairs a resolved PSI element with the type found for it and a validity flag set by the creator.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.Nullable;

public class TypedResolveResult implements ResolveResult {
  private final PsiElement element;
  private final CPPType type;
  private final boolean valid;

  /**
   * The arguments are stored as given, unchecked; element and type may be null.
   */
  public TypedResolveResult(PsiElement element, CPPType type,boolean valid) {
    this.element = element;
    this.type = type;
    this.valid = valid;
  }

  @Override
  @Nullable
  public PsiElement getElement() {
    return this.element;
  }

  @Override
  public boolean isValidResult() {
    // Reports the flag passed at construction instead of checking the element.
    return this.valid;
  }

  public CPPType getType() {
    return this.type;
  }
}
