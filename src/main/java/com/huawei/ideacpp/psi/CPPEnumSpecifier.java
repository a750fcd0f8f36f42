/*
 * Typed PSI view of an enum specifier node that is named, navigable and symbolic, and declares
 * into the current scope. It can be backed by a CPPEnumSpecifierStub. It exposes an optional
 * attribute sequence and enum base, plus lists of enumerators, identifiers and simple template
 * ids.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.EnumSpecifierLike;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPEnumSpecifier extends CPPPsiElement, EnumSpecifierLike, TypeProvider, CPPNamedElement, CurrentScopeSymbolDeclarator, SymbolicElement, NavigatablePsiElement, PsiNamedElement, StubBasedPsiElement<CPPEnumSpecifierStub> {

  @Nullable
  public CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Nullable
  public CPPEnumBase getEnumBase();

  /**
   * The list getters are non-null; a missing kind of child yields an empty list rather than null.
   */
  @NotNull
  public List<CPPEnumerator> getEnumeratorList();

  @NotNull
  public List<CPPIdentifier> getIdentifierList();

  @NotNull
  public List<CPPSimpleTemplateId> getSimpleTemplateIdList();

}
