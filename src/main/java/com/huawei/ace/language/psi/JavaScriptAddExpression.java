package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript add expression.
 */
public interface JavaScriptAddExpression extends JavaScriptExpression {
}
