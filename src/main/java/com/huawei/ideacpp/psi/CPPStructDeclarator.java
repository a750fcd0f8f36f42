/*
 * Declarator of one struct member, stub-based so it can be backed by a stored stub as well as by
 * parsed text. It acts as a symbol, an initializer, a function-like declarator that may take
 * varargs, and a navigable named element. Its getters expose the parts a member declarator may
 * carry: an initializer as a braced list or an expression, an id expression or identifier,
 * declaration specifiers, and a direct or pointer declarator, each null when absent.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.CPPInitializer;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.HasVarargs;
import com.huawei.ideacpp.psi.query.SimplishDeclarator;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.StubBasedPsiElement;
import org.jetbrains.annotations.Nullable;

public interface CPPStructDeclarator extends CPPPsiElement, CPPInitializer, SymbolicElement, SimplishDeclarator, Functionish, CurrentScopeSymbolDeclarator, PsiNamedElement, NavigatablePsiElement, HasVarargs, StubBasedPsiElement<CPPStructDeclaratorStub> {
    @Nullable
    CPPBracedInitList getBracedInitList();

    @Nullable
    CPPDeclarationSpecifiers getDeclarationSpecifiers();

    @Nullable
    CPPExpression getExpression();

    @Nullable
    CPPIdExpression getIdExpression();

    @Nullable
    CPPIdentifier getIdentifier();

    @Nullable
    CPPDirectDeclarator getDirectDeclarator();

    @Nullable
    CPPPointerDeclarator getPointerDeclarator();
}
