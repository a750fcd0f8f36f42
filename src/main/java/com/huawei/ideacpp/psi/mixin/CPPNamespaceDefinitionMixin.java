/*
 * Provides the PSI element for a namespace definition, built either from a parsed AST node or from
 * a stub. It declares exactly one symbol, itself, into the current scope, and takes its name from
 * its identifier. A namespace with no identifier counts as anonymous: it is flat and adds no path
 * segment, while a named one offers itself as path contributor. getPresentation supplies the text,
 * location and icon used to show it in navigation views.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPNamespaceDefinitionMixin
    extends StubBasedPsiElementBase<CPPNamespaceDefinitionStub>
    implements CPPNamespaceDefinition, CurrentScopeSymbolDeclarator, SymbolicElement {
  public CPPNamespaceDefinitionMixin(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Lets the element be backed by a stub of the given element type instead of a parsed tree.
   */
  public CPPNamespaceDefinitionMixin(CPPNamespaceDefinitionStub stub, CPPNamespaceDefinitionElementType type) {
    super(stub, type);
  }

  @NotNull
  @Override
  public List<ISymbol> getDeclaringSymbols() {
    return Symbol.singletonList(new Symbol(this));
  }

  @Nullable
  @Override
  public CPPName getCPPName() {
    // An anonymous namespace has no identifier, so it has no CPPName.
    CPPIdentifier identifier = getIdentifier();
    if (identifier == null) {
      return null;
    }
    return identifier.getCPPName();
  }

  @Override
  public String getName() {
    CPPName cppName = getCPPName();
    if (cppName == null) {
      return "";
    }
    return cppName.getSimpleName();
  }

  @NotNull
  @Override
  public SymbolKind getSymbolKind() {
    return SymbolKind.Namespace;
  }

  /**
   * Anonymity depends only on the missing identifier, and both isFlat and getPathContributor rely
   * on that.
   */
  private boolean isAnonymous() {
    return getIdentifier() == null;
  }

  @Override
  public boolean isFlat() {
    return isAnonymous();
  }

  @Nullable
  @Override
  public PsiElement getPathContributor() {
    // An anonymous namespace returns null and adds nothing to the path, while a named one returns
    // itself.
    if (isAnonymous()) {
      return null;
    }
    return this;
  }

  @Override
  public ItemPresentation getPresentation() {
    return new ItemPresentation() {
      @Nullable
      @Override
      public String getPresentableText() {
        CPPName name = getCPPName();
        if (name == null) {
          return "";
        } else {
          return name.getSimpleName();
        }
      }

      @Nullable
      @Override
      public String getLocationString() {
        // The location is the enclosing namespace's simple name, and when that name is empty it
        // falls back to the containing file's name.
        String nameSpace = getNamespace().getSimpleName();
        if (nameSpace.isEmpty()) {
          return getContainingFile().getVirtualFile().getName();
        }
        return nameSpace;
      }

      @Nullable
      @Override
      public Icon getIcon(boolean unused) {
        // The same icon is returned whatever the flag passed in.
        return CPPIcons.cIcon;
      }
    };
  }
}
