package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript exponentiation expression.
 */
public interface JavaScriptExponentiationExpression extends JavaScriptExpression {
}
