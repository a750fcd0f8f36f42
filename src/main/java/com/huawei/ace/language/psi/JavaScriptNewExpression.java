package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript new expression.
 */
public interface JavaScriptNewExpression extends JavaScriptExpression {
}
