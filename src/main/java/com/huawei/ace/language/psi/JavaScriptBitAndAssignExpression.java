package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript bit and assign expression.
 */
public interface JavaScriptBitAndAssignExpression extends JavaScriptExpression {
}
