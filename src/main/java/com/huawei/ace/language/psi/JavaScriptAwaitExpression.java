package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript await expression.
 */
public interface JavaScriptAwaitExpression extends JavaScriptExpression {
}
