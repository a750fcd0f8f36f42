package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript unary minus expression.
 */
public interface JavaScriptUnaryMinusExpression extends JavaScriptExpression {
}
