/*
 * Declares the PSI view of a struct, class or union specifier as a stub-based, named type provider
 * that declares symbols. Besides the head parts, namely attributes, base clause and name pieces,
 * it exposes the optional body and the struct kind. addMember is its one editing operation, which
 * inserts into that body.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.type.StructType;
import com.huawei.ideacpp.psi.query.ClassHeadTokenTypes;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.stub.CPPStructSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public  interface CPPStructSpecifier extends CPPPsiElement, ClassHeadTokenTypes, StructSpecifierLike, TypeProvider, CPPNamedElement, CurrentScopeSymbolDeclarator, SymbolicElement, NavigatablePsiElement, PsiNamedElement, StubBasedPsiElement<CPPStructSpecifierStub> {

  @Nullable CPPAttributeSpecifierSeq getAttributeSpecifierSeq();

  @Override
  @Nullable CPPBaseClause getBaseClause();

  /**
   * Returned as a list, since a qualified head name may contain several identifiers.
   */
  @NotNull
  List<CPPIdentifier> getIdentifierList();

  @NotNull
  List<CPPSimpleTemplateId> getSimpleTemplateIdList();

  @Nullable CPPStructBody getStructBody();

  /**
   * Never null; it tells which of the struct-like kinds the head keyword chose.
   */
  @NotNull
  StructType getStructType();


  /**
   * Adds a copy of the member at the end of the struct body, before its closing brace, and returns
   * the copy.
   */
  default PsiElement addMember(PsiElement member) {
    CPPStructBody body = getStructBody();
    // A specifier written without a body, such as a forward declaration, cannot take members, so
    // the edit fails instead of creating one.
    if (body == null) {
      throw new IncorrectOperationException("A struct without a body has no members");
    }
    // The body's last child is taken to be its closing brace, so inserting before it keeps the
    // member inside.
    return body.addBefore(member, body.getLastChild());
  }
}
