/*
 * Models an enum type by its PSI enum specifier. Two enum types are compatible when the project's
 * PSI manager deems their specifiers equivalent, and the printed form is the namespace-qualified
 * simple name plus qualifiers.
 */
package com.huawei.ideacpp.psi.type;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.Map;

public class EnumType extends CPPType {
  private final CPPEnumSpecifier specifier;

  public EnumType(CPPEnumSpecifier specifier) {
    this.specifier = specifier;
  }

  public CPPEnumSpecifier getSpecifier() {
    return specifier;
  }

  @Override
  public final CPPType substitute(Map<PsiElement, CPPType> typeArguments) {
    return this;
  }

  @Override
  public final boolean isCompatibleWith(CPPType type) {
    if (!(type instanceof EnumType)) {
      return false;
    }
    PsiManager manager = PsiManager.getInstance(specifier.getProject());
    // Qualifiers are not compared here; isEquivalentTo in the base class adds that check.
    return manager.areElementsEquivalent(specifier, ((EnumType) type).getSpecifier());
  }

  public boolean isOpaque() {
    return specifier.isOpaque();
  }

  @Override
  public String toString() {
    CPPName name = specifier.getCPPName();
    if (name == null) {
      // Anonymous enums print with the placeholder name <anon>.
      name = CPPName.fromString("<anon>");
    }
    return specifier.getNamespace().appendToRoot(name).getSimpleName() + qualifierSuffix();
  }
}
