package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript boolean literal.
 */
public interface JavaScriptBooleanLiteral extends JavaScriptExpression {
}
