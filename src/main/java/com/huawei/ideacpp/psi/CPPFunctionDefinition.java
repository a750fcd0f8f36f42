package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.Scope;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Typed PSI view of a function definition that is named, navigable, stub-backed through
 * CPPFunctionDefinitionStub, and itself a scope that declares into the current scope. Only the
 * function declarator and the catch handler list are non-null; the body, specifiers, prefix,
 * declaration list, member initializer clause and target specifier may all be absent.
 */
public interface CPPFunctionDefinition extends CPPPsiElement, Declarator, FunctionishDefinition, CPPNamedElement, CurrentScopeSymbolDeclarator, Scope, SymbolicElement, NavigatablePsiElement, PsiNamedElement, StubBasedPsiElement<CPPFunctionDefinitionStub> {

  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  /**
   * The list is never null and is empty when the definition has no catch handlers.
   */
  @NotNull
  public List<CPPCatchHandler> getCatchHandlerList();

  @Nullable
  public CPPCompoundStatement getCompoundStatement();

  @Nullable
  public CPPDeclarationList getDeclarationList();

  @Nullable
  public CPPDeclarationPrefix getDeclarationPrefix();

  @Nullable
  public CPPDeclarationSpecifiers getDeclarationSpecifiers();

  @NotNull
  public CPPFunctionDeclarator getFunctionDeclarator();

  @Nullable
  public CPPMemInitializerClause getMemInitializerClause();

  @Nullable
  public CPPTargetSpecifier getTargetSpecifier();

}
