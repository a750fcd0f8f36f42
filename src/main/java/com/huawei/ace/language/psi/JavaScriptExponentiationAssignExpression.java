package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript exponentiation assign expression.
 */
public interface JavaScriptExponentiationAssignExpression extends JavaScriptExpression {
}
