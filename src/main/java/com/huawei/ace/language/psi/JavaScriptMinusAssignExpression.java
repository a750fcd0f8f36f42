package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript minus assign expression.
 */
public interface JavaScriptMinusAssignExpression extends JavaScriptExpression {
}
