/*
 * Provides the common behaviour of an async generator declaration element, backed either by a
 * parsed tree node or by a stub restored from the index. The element's name, name identifier and
 * presentation come from JavaScriptPsiImplUtil, so they match the other declaration kinds that
 * delegate to the same helper.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.language.psi.stub.AsyncGeneratorDeclarationStub;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class AsyncGeneratorDeclarationMixin extends StubBasedPsiElementBase<AsyncGeneratorDeclarationStub> implements JavaScriptAsyncGeneratorDeclaration {
  public AsyncGeneratorDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }
  
  /**
   * Stub path: the element is built from indexed data instead of a parse, which keeps index-driven
   * lookups from loading the file's tree.
   */
  public AsyncGeneratorDeclarationMixin(@NotNull AsyncGeneratorDeclarationStub stub, @NotNull IStubElementType nodeType) {
    super(stub, nodeType);
  }
  
  public PsiElement setName(@NotNull String newName) {
    return null;
  }
  
  public String getName() {
    return JavaScriptPsiImplUtil.getName(this);
  }
  
  public PsiElement getNameIdentifier() {
    return JavaScriptPsiImplUtil.getNameIdentifier(this);
  }
  
  public ItemPresentation getPresentation() {
    return JavaScriptPsiImplUtil.getPresentation(this);
  }
  
  /**
   * All instances implement JavaScriptAsyncGeneratorDeclaration, so the Function icon is returned
   * regardless of the flags, the same icon as plain functions.
   */
  public Icon getIcon(int flags) {
    if (this instanceof JavaScriptAsyncGeneratorDeclaration)
      return AllIcons.Nodes.Function; 
    return null;
  }
}
