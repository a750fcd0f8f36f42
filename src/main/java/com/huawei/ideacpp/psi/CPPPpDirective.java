/*
 * Declares the PSI view of a preprocessor directive as a named, stub-based symbolic element. Its
 * raw text and end-of-line token are exposed as plain PSI elements.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.PPDirective;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.StubBasedPsiElement;

import org.jetbrains.annotations.Nullable;

public  interface CPPPpDirective extends CPPPsiElement, PPDirective, CPPNamedElement, SymbolicElement, StubBasedPsiElement<CPPPPDirectiveStub> {

  /**
   * Null when the directive ends the file without a line break.
   */
  @Nullable PsiElement getPpEol();

  @Nullable PsiElement getPpText();

}
