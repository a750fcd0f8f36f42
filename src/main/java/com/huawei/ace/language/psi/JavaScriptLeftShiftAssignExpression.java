package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript left shift assign expression.
 */
public interface JavaScriptLeftShiftAssignExpression extends JavaScriptExpression {
}
