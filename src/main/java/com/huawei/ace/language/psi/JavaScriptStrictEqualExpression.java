package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript strict equal expression.
 */
public interface JavaScriptStrictEqualExpression extends JavaScriptExpression {
}
