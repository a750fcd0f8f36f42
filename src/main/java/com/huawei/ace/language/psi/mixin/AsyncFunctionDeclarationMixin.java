/*
 * Supplies the hand-written behaviour of an async function declaration element that can be backed
 * either by a parsed tree node or by a stub from the index. Name, name identifier and presentation
 * are delegated to JavaScriptPsiImplUtil, so they follow whatever rules that utility applies to
 * this element.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.language.psi.stub.AsyncFunctionDeclarationStub;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.icons.AllIcons;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class AsyncFunctionDeclarationMixin extends StubBasedPsiElementBase<AsyncFunctionDeclarationStub> implements JavaScriptAsyncFunctionDeclaration {
  public AsyncFunctionDeclarationMixin(@NotNull ASTNode node) {
    super(node);
  }
  
  /**
   * Used when the element is loaded from a stub, which lets it be read from the index without
   * reparsing the file.
   */
  public AsyncFunctionDeclarationMixin(@NotNull AsyncFunctionDeclarationStub stub, @NotNull IStubElementType nodeType) {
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
   * Every instance implements JavaScriptAsyncFunctionDeclaration, so the check passes and the
   * Function icon is returned whatever the flags.
   */
  public Icon getIcon(int flags) {
    if (this instanceof JavaScriptAsyncFunctionDeclaration)
      return AllIcons.Nodes.Function; 
    return null;
  }
}
