package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript numeric literal.
 */
public interface JavaScriptNumericLiteral extends JavaScriptExpression {
}
