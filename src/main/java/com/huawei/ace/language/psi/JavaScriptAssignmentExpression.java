package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript assignment expression.
 */
public interface JavaScriptAssignmentExpression extends JavaScriptExpression {
}
