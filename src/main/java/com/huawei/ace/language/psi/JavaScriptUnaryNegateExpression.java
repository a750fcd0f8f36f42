package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript unary negate expression.
 */
public interface JavaScriptUnaryNegateExpression extends JavaScriptExpression {
}
