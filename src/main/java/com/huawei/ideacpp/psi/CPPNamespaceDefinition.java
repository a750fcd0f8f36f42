/*
 * Declares the PSI view of a namespace definition that is stub-based, named, navigatable and
 * declares symbols in its current scope. Each kind of top-level declaration it contains gets its
 * own list getter, and nested namespaces come back through getNamespaceDefinitionList, so a tree
 * of namespaces is walked by recursion. CPPPsiElement.getNamespace climbs through these nodes and
 * calls getCPPName and isFlat on each to build an element's qualified namespace. The stub type
 * parameter lets the platform index these definitions without a full parse tree.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public  interface CPPNamespaceDefinition extends CPPPsiElement, CPPNamedElement, CurrentScopeSymbolDeclarator, SymbolicElement, NavigatablePsiElement, StubBasedPsiElement<CPPNamespaceDefinitionStub> {

  @NotNull
  List<CPPAliasDeclaration> getAliasDeclarationList();

  @NotNull
  List<CPPAsmDefinition> getAsmDefinitionList();

  @NotNull
  List<CPPAttributeDeclaration> getAttributeDeclarationList();

  @Nullable CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @NotNull
  List<CPPBogusDeclaration> getBogusDeclarationList();

  @NotNull
  List<CPPEmptyDeclaration> getEmptyDeclarationList();

  @NotNull
  List<CPPExplicitInstantiation> getExplicitInstantiationList();

  @NotNull
  List<CPPExplicitSpecialization> getExplicitSpecializationList();

  @NotNull
  List<CPPFunctionDefinition> getFunctionDefinitionList();

  /**
   * Null when the definition has no identifier; getNamespace then contributes no name for this
   * level.
   */
  @Nullable CPPIdentifier getIdentifier();

  @NotNull
  List<CPPLinkageSpecification> getLinkageSpecificationList();

  @NotNull
  List<CPPMacroishDeclaration> getMacroishDeclarationList();

  @NotNull
  List<CPPNamespaceAliasDefinition> getNamespaceAliasDefinitionList();

  /**
   * Only the direct children are returned; deeper namespaces require a further call on each
   * result.
   */
  @NotNull
  List<CPPNamespaceDefinition> getNamespaceDefinitionList();

  @NotNull
  List<CPPOpaqueEnumDeclaration> getOpaqueEnumDeclarationList();

  @NotNull
  List<CPPSimpleDeclaration> getSimpleDeclarationList();

  @NotNull
  List<CPPStaticAssertDeclaration> getStaticAssertDeclarationList();

  @NotNull
  List<CPPTemplateDeclaration> getTemplateDeclarationList();

  @NotNull
  List<CPPUsingDeclaration> getUsingDeclarationList();

  @NotNull
  List<CPPUsingDirective> getUsingDirectiveList();

}
