package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript unary bit negate expression.
 */
public interface JavaScriptUnaryBitNegateExpression extends JavaScriptExpression {
}
