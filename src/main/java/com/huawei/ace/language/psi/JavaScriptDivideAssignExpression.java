package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript divide assign expression.
 */
public interface JavaScriptDivideAssignExpression extends JavaScriptExpression {
}
