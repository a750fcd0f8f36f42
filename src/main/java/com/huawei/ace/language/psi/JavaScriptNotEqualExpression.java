package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript not equal expression.
 */
public interface JavaScriptNotEqualExpression extends JavaScriptExpression {
}
