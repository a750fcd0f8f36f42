package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript object literal.
 */
public interface JavaScriptObjectLiteral extends JavaScriptExpression {
}
