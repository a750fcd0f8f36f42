package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript greater or equal expression.
 */
public interface JavaScriptGreaterOrEqualExpression extends JavaScriptExpression {
}
