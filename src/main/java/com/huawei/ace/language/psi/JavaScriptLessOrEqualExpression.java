package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript less or equal expression.
 */
public interface JavaScriptLessOrEqualExpression extends JavaScriptExpression {
}
