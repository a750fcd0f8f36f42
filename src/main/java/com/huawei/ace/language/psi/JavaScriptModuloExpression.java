package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript modulo expression.
 */
public interface JavaScriptModuloExpression extends JavaScriptExpression {
}
