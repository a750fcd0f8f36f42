/*
 * Stub-backed declarator node that can carry an initializer and declares a symbol in the current
 * scope. Through the Functionish and HasVarargs contracts it can also describe a function with a
 * variadic parameter list. The declarator itself is reached through the direct or the pointer
 * declarator getter. The initializer is reached through the expression, braced list or initializer
 * list getter. Every getter here may return null, so callers must check each one before use.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.CPPInitializer;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.HasVarargs;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;
import org.jetbrains.annotations.Nullable;

public interface CPPInitDeclarator extends CPPPsiElement, CPPInitializer, SymbolicElement, SimplishDeclarator, Functionish, CurrentScopeSymbolDeclarator, PsiNamedElement, NavigatablePsiElement, HasVarargs, StubBasedPsiElement<CPPInitDeclaratorStub> {
    @Nullable
    CPPBracedInitList getBracedInitList();

    @Nullable
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    @Nullable
    CPPExpression getExpression();

    @Nullable
    CPPIdExpression getIdExpression();

    @Nullable
    CPPInitializerList getInitializerList();

    @Nullable
    CPPDirectDeclarator getDirectDeclarator();

    @Nullable
    CPPPointerDeclarator getPointerDeclarator();
}
