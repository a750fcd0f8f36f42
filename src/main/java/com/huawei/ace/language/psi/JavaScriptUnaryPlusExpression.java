package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript unary plus expression.
 */
public interface JavaScriptUnaryPlusExpression extends JavaScriptExpression {
}
