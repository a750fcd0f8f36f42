/*
 * Gives a call's non-null callee expression and its nullable argument list.
 */
package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PSI of a JavaScript call expression.
 */
public interface JavaScriptCallExpression extends JavaScriptExpression {
    @NotNull
    JavaScriptExpression getExpression();
    /**
     * Check the result for null before use.
     */
    @Nullable
    JavaScriptArgumentList getArgumentList();
}
