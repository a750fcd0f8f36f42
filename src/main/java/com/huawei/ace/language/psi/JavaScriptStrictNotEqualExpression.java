package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript strict not equal expression.
 */
public interface JavaScriptStrictNotEqualExpression extends JavaScriptExpression {
}
