package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript multiply assign expression.
 */
public interface JavaScriptMultiplyAssignExpression extends JavaScriptExpression {
}
