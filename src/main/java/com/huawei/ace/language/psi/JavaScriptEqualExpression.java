package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript equal expression.
 */
public interface JavaScriptEqualExpression extends JavaScriptExpression {
}
