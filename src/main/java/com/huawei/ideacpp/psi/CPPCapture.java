/*
 * Capture node that combines the naming, symbol, declarator and current-scope symbol roles. It has
 * optional identifier, expression and braced-initializer children.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CurrentScopeSymbolDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import org.jetbrains.annotations.Nullable;

public interface CPPCapture extends CPPPsiElement, SymbolicElement, Declarator, CPPNamedElement, CurrentScopeSymbolDeclarator {
    /**
     * All three getters may return null, so callers must check each before use.
     */
    @Nullable
    CPPBracedInitList getBracedInitList();

    @Nullable
    CPPExpression getExpression();

    @Nullable
    CPPIdentifier getIdentifier();
}
