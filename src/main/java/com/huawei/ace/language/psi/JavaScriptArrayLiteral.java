package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript array literal.
 */
public interface JavaScriptArrayLiteral extends JavaScriptExpression {
}
