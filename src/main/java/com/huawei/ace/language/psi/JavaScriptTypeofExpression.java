package com.huawei.ace.language.psi;

import org.jetbrains.annotations.NotNull;

/**
 * PSI of a JavaScript typeof expression.
 */
public interface JavaScriptTypeofExpression extends JavaScriptExpression {
    @NotNull
    JavaScriptExpression getExpression();
}
