package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript unsigned right shift assign expression.
 */
public interface JavaScriptUnsignedRightShiftAssignExpression extends JavaScriptExpression {
}
