package com.huawei.ace.language.psi;

/**
 * PSI of a JavaScript subtract expression.
 */
public interface JavaScriptSubtractExpression extends JavaScriptExpression {
}
