package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript signed right shift assign expression.
 */
public interface JavaScriptSignedRightShiftAssignExpression extends JavaScriptExpression {
}
