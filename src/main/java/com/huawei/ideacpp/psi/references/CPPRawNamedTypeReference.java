/*
 * Resolves an unqualified named type in two stages. The inherited scope lookup uses the name with
 * its template arguments removed. If the single declaration found is a template and the written
 * name carried arguments, resolve returns an instantiation built from those arguments; otherwise
 * it returns the declaration itself. Renaming writes the new name into the type's last child.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.template.InstantiatedPsiElement;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Unqualified reference of a CPPNamedType; template arguments are split off for lookup and applied after resolving.
 */
public class CPPRawNamedTypeReference extends CPPUnqualifiedReference<CPPNamedType> {

  /**
   * The reference covers the element's whole text, from offset 0 to its length.
   */
  public CPPRawNamedTypeReference(@NotNull CPPNamedType element) {
    super(element, new TextRange(0, element.getTextLength()));
  }

  @Override
  @Nullable
  protected CPPName getCPPName() {
    CPPName cppName = myElement.getCPPName();
    if (cppName == null) {
      return null;
    }
    // Only the name part is used for scope lookup; resolve reads the template arguments again from
    // the same name.
    cppName = cppName.splitTemplateArguments().name;
    return cppName;
  }

  @Override
  @Nullable
  public PsiElement resolve() {
    // Poly.resolve yields an element only when multiResolve finds exactly one candidate, so zero
    // or several candidates return null here; the cast requires that candidate to be a
    // CPPPsiElement.
    CPPPsiElement raw = (CPPPsiElement) super.resolve();
    CPPName cppName = myElement.getCPPName();
    if (cppName == null || raw == null) {
      return raw;
    }

    CPPTemplateDeclaration templDecl = raw.getTemplateDeclaration();
    // A name written without template arguments gives null here, so the plain declaration is
    // returned uninstantiated.
    CPPTemplateArgument[] args = cppName.splitTemplateArguments().templateArguments;
    if (args != null && templDecl != null) {
      return InstantiatedPsiElement.instantiate(raw, templDecl, args, null);
    }
    return raw;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Precondition: the type has at least one child, and the last child is taken to be its name; a
    // last child that is not a PsiNamedElement is left unchanged.
    PsiElement[] children = myElement.getChildren();
    PsiElement last = children[children.length - 1];
    if (last instanceof PsiNamedElement) {
      ((PsiNamedElement) last).setName(newElementName);
    }
    return this.myElement;
  }
}
