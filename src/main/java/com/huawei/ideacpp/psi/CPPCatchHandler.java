/*
 * Catch handler that is also a Scope, with an optional body and an optional exception declaration.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.symbol.Scope;
import org.jetbrains.annotations.Nullable;

public interface CPPCatchHandler extends CPPPsiElement, Scope {
    /**
     * Both children may be null, so callers check them before walking the body.
     */
    @Nullable
    CPPCompoundStatement getCompoundStatement();

    @Nullable
    CPPExceptionDeclaration getExceptionDeclaration();
}
