package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.query.JavaScriptStatement;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript expression statement.
 */
public interface JavaScriptExpressionStatement extends JavaScriptStatement {
    @NotNull
    JavaScriptExpression getExpression();
}
