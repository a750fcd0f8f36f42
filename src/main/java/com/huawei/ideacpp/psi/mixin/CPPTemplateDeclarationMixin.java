/*
 * Gives a template declaration the name, symbol kind, declared symbols and presentation of the
 * entity it wraps. Name and kind come from the first init-declarator of the inner simple
 * declaration when there is one, and otherwise from the first child of a matching type. Template
 * parameters are exposed as symbols only for type parameters. Declared symbols are delegated to
 * the first child that declares symbols in the current scope.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPTemplateParameter;
import com.huawei.ideacpp.psi.CPPTypeParameter;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPTemplateDeclarationMixin extends ASTWrapperPsiElement implements CPPTemplateDeclaration, CPPNamedElement, CurrentScopeSymbolDeclarator, NavigationItem {
  public CPPTemplateDeclarationMixin(@NotNull ASTNode node) { super(node); }

  @Nullable @Override
  public CPPName getCPPName() {
    CPPNamedElement namedChild = getNamedChild();
    return namedChild == null ? null : namedChild.getCPPName();
  }

  @Override
  public SymbolKind getSymbolKind() {
    // Prefers the first declarator's kind when it is a SymbolicElement, then the first
    // SymbolicElement child; null when neither exists.
    CPPNamedElement firstDeclaration = getFirstDeclaration();
    if (firstDeclaration instanceof SymbolicElement) return (((SymbolicElement)firstDeclaration).getSymbolKind());

    final SymbolicElement symbolicElement = findChildByClass(SymbolicElement.class);
    return symbolicElement == null ? null : symbolicElement.getSymbolKind();
  }

  /**
   * Same fallback order as getSymbolKind, but over any named child; both getCPPName and getName
   * depend on it.
   */
  @Nullable private CPPNamedElement getNamedChild() {
    CPPNamedElement firstDeclaration = getFirstDeclaration();
    return firstDeclaration != null ? firstDeclaration : findChildByClass(CPPNamedElement.class);
  }

  /**
   * Each missing link in the chain returns null; when several declarators share one template
   * declaration, only the first is used.
   */
  @Nullable private CPPNamedElement getFirstDeclaration() {
    CPPSimpleDeclaration simpleDecl = getSimpleDeclaration();
    if (simpleDecl == null) return null;

    CPPInitDeclaratorList initDeclaratorList = simpleDecl.getInitDeclaratorList();
    if (initDeclaratorList == null) return null;

    final List<CPPInitDeclarator> initDeclarators = initDeclaratorList.getInitDeclaratorList();
    return initDeclarators.isEmpty() ? null : initDeclarators.get(0);
  }

  public List<Symbol> getTemplateParameters() {
    // Assumes the template parameter list is present; parameters whose getTypeParameter() is null
    // add nothing to the result.
    List<CPPTemplateParameter> parameters = getTemplateParameterList().getTemplateParameterList();
    ArrayList<Symbol> result = new ArrayList<Symbol>();
    for (CPPTemplateParameter p : parameters) {
      final CPPTypeParameter typeParameter = p.getTypeParameter();
      if (typeParameter != null) result.add(new Symbol(typeParameter));
    }
    return result;
  }

  @NotNull
  @Override
  public List<ISymbol> getDeclaringSymbols() {
    final CurrentScopeSymbolDeclarator declarator = findChildByClass(CurrentScopeSymbolDeclarator.class);
    // A fresh empty list keeps the @NotNull contract when no child declares symbols.
    if (declarator == null) {
      return new ArrayList<ISymbol>();
    } else {
      return declarator.getDeclaringSymbols();
    }
  }

  @Override
  public String getName() {
    final CPPName cppName = getCPPName();
    // Strips one leading "~", so a destructor name "~Foo" yields "Foo"; with no name the result is
    // the empty string.
    return cppName != null ? StringUtil.trimStart(cppName.getSimpleName(), "~") : "";
  }

  @Override
  public ItemPresentation getPresentation() {
    // A wrapped function definition supplies its own presentation; anything else falls back to the
    // default.
    CPPFunctionDefinition definition = getFunctionDefinition();
    if (definition != null) {
      return definition.getPresentation();
    } else {
      return super.getPresentation();
    }
  }
}
