package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript modulo assign expression.
 */
public interface JavaScriptModuloAssignExpression extends JavaScriptExpression {
}
