/*
 * Stub-backed parse tree node for an enumerator. It can be named and navigated to, and it declares
 * a symbol in the current scope. Its value expression and its identifier are each reached through
 * a getter that may return null, so callers must check both before use.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.stub.CPPEnumeratorStub;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;
import org.jetbrains.annotations.Nullable;

public interface CPPEnumerator extends CPPPsiElement, SymbolicElement, CPPNamedElement, CurrentScopeSymbolDeclarator, PsiNamedElement, NavigatablePsiElement, StubBasedPsiElement<CPPEnumeratorStub> {
    @Nullable
    CPPExpression getExpression();

    @Nullable
    CPPIdentifier getIdentifier();
}
