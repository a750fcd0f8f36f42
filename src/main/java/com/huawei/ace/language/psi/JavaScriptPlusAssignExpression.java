package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript plus assign expression.
 */
public interface JavaScriptPlusAssignExpression extends JavaScriptExpression {
}
