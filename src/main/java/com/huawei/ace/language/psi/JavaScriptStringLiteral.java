package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript string literal.
 */
public interface JavaScriptStringLiteral extends JavaScriptExpression {
}
